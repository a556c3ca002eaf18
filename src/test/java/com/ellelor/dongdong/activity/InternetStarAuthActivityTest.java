package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The gate before the internet-star application: the anchor's level and the shells against the server's figures. */
@RunWith(RobolectricTestRunner.class)
public class InternetStarAuthActivityTest {

    private InternetStarAuthActivity activity;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        // 小雨: an anchor of level 1 with 100 shells, no application yet.
        ScreensTestSupport.logIn("13900000003");
        AppSettings.getInstance().setShellCount(100);
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    /**
     * Taps apply once the audit state is in. A tap before the level and balance have arrived only
     * asks for them again, so the tap is repeated until the gate answers with a dialog or a screen.
     */
    private Intent tapApply() {
        activity = ScreensTestSupport.open(InternetStarAuthActivity.class);
        final TextView button = (TextView) activity.findViewById(R.id.auth_btn);
        waitUntil(() -> button.getText().toString().equals(activity.getString(R.string.auth_apply_title))
                && !activity.isProgressShowing());
        // The main screen the login opens may still be queued; it is not the gate's answer.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        final int dialogs = ShadowDialog.getShownDialogs().size();
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            button.performClick();
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null || ShadowDialog.getShownDialogs().size() > dialogs;
        });
        return next[0];
    }

    @Test
    public void meetingLevelAndBalanceOpensTheApplicationForm() {
        Intent next = tapApply();
        assertEquals(HRAuthApplyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isAuthBigV", true));
    }

    @Test
    public void aLevelBelowTheRequiredOneShowsTheLevelLimit() {
        Backend.store().user("u203").put("level", 3);
        assertNull(tapApply());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.auth_hr_lv_limit_hint, 3),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content_1)).getText().toString());
    }

    @Test
    public void moreShellsThanTheBalanceAsksToCashThemFirst() {
        Backend.store().user("u203").put("shellCount", 40);
        assertNull(tapApply());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.auth_hr_dongguo_limit_hint),
                ((TextView) dialog.findViewById(R.id.hint_tip_txt)).getText().toString());
        dialog.findViewById(R.id.hint_ok_view).performClick();
        assertEquals(UserIncomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
