package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckUpgradeActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theInstalledVersionIsTheNewest() {
        CheckUpgradeActivity check = ScreensTestSupport.open(CheckUpgradeActivity.class);
        View none = check.findViewById(R.id.no_version_txt);
        View upgrade = check.findViewById(R.id.upgrade_btn_view);
        waitUntil(() -> none.getVisibility() == View.VISIBLE && upgrade.getVisibility() == View.GONE);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        Backend.store().obj("version").put("verCode", 6315);
        CheckUpgradeActivity check = ScreensTestSupport.open(CheckUpgradeActivity.class);
        TextView version = (TextView) check.findViewById(R.id.new_version_txt);
        waitUntil(() -> version.getText().toString().equals(check.getString(R.string.upgrade_version, "6.3.14")));

        check.findViewById(R.id.upgrade_btn_view).performClick();
        Intent started = shadowOf(check).getNextStartedActivity();
        UpgradeActivity upgrade = ScreensTestSupport.open(UpgradeActivity.class, started);
        Dialog notWifi = ShadowDialog.getLatestDialog();
        if (notWifi != null && notWifi.isShowing()) {
            notWifi.findViewById(R.id.hint_ok_view).performClick();
        }
        waitUntil(upgrade::isFinishing);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData() != null);
    }
}
