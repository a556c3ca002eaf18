package com.ellelor.dongdong.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet the server reports is kept in AppSettings: the money balance under moneyCount, the
 * shells under shellCount, the rule under mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final StringBuilder result = new StringBuilder();

    @Before
    public void startBackend() {
        System.setProperty("dongdong.server", Backend.start());
    }

    @After
    public void stopBackend() {
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private void sync() throws InterruptedException {
        AppSettings.getInstance().refreshWallet(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result.append("ok");
            }

            @Override
            public void onFailure(int errorCode) {
                result.append("fail:").append(errorCode);
            }
        });
        for (int i = 0; i < 3000 && result.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void syncStoresTheWalletAndAFailureLeavesItAsItWas() throws InterruptedException {
        Backend.store().user("u101").put("moneyCount", 25);
        Backend.store().user("u101").put("shellCount", 7);
        UserSession.setAccount("u101");
        sync();
        assertEquals("ok", result.toString());
        assertEquals(25, AppSettings.getInstance().getMoneyCount());
        assertEquals(7, AppSettings.getInstance().getShellCount());

        result.setLength(0);
        UserSession.setAccount("nobody");
        sync();
        assertEquals(true, result.toString().startsWith("fail:"));
        assertEquals(25, AppSettings.getInstance().getMoneyCount());
    }
}
