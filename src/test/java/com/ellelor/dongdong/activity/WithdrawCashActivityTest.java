package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.RapidClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Withdrawing shells to Alipay as an anchor with 3000 shells: the account is bound first, then an
 * amount of at least 1000, a multiple of 10 and no more than the balance goes to the backend; the
 * estimate follows the typed amount.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashActivityTest {

    private ActivityController<WithdrawCashActivity> controller;
    private WithdrawCashActivity screen;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dongdong.server", Backend.start());
        UserSession.setAccount("u201");
        // the wallet the app syncs after login: 3000 shells
        ServerApi2.getWallet(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppSettings.getInstance().getShellCount() == 3000;
            }
        });
        controller = Robolectric.buildActivity(WithdrawCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class)).setup();
        screen = controller.get();
        // the double-tap guard's last tap is static; a new process has none since its clock began
        RapidClickUtils.isRapidClick();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }


    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && text.equals(toastText());
            }
        };
    }

    private static void click(Activity activity, int id) {
        // taps closer than 500 ms are dropped as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private void withdraw(String amount) {
        ((EditText) screen.findViewById(R.id.withdraw_cash_num_edit)).setText(amount);
        click(screen, R.id.withdraw_cash_btn);
    }

    private void bindAccount() throws Exception {
        click(screen, R.id.withdraw_cash_bind_layout);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<WithdrawCashBindActivity> bindScreen = Robolectric.buildActivity(WithdrawCashBindActivity.class, intent).setup();
        Activity bind = bindScreen.get();
        ((EditText) bind.findViewById(R.id.withdraw_cash_account_edit)).setText("13900000001");
        ((EditText) bind.findViewById(R.id.withdraw_cash_name_edit)).setText("小雪");
        click(bind, R.id.withdraw_cash_bind_btn);
        waitFor(toastIs(bind.getString(R.string.bind_withdraw_cash_account_success)));
        assertTrue(bind.isFinishing());
        bindScreen.pause().stop().destroy();
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "139****0001".equals(((TextView) screen.findViewById(R.id.withdraw_cash_bind_state_txt)).getText().toString());
            }
        });
    }

    @Test
    public void withdrawToTheBoundAccount() throws Exception {
        bindAccount();
        ((EditText) screen.findViewById(R.id.withdraw_cash_num_edit)).setText("1000");
        // 1000 × (0.05 + 10%)
        assertEquals("150.0", ((TextView) screen.findViewById(R.id.withdraw_cash_result_txt)).getText().toString());
        withdraw("1000");
        waitFor(toastIs(screen.getString(R.string.withdraw_cash_success_hint)));
        JSONObject anchor = Backend.store().user("u201");
        assertEquals(2000, anchor.getIntValue("shellCount"));
        assertEquals(1, Backend.store().list("cashes").size());
        assertEquals(2000, AppSettings.getInstance().getShellCount());
        assertEquals("", ((EditText) screen.findViewById(R.id.withdraw_cash_num_edit)).getText().toString());
    }

    @Test
    public void amountsUnderOneThousandNotTensOrOverTheBalanceAreNotSent() throws Exception {
        withdraw("1000");
        assertEquals(screen.getString(R.string.not_bind_ali_account), toastText());

        bindAccount();
        withdraw("990");
        assertEquals(screen.getString(R.string.not_enough_1000_dong_guo), toastText());
        withdraw("1005");
        assertEquals(screen.getString(R.string.integer_multiple_10_withdraw_cash), toastText());
        withdraw("3010");
        assertEquals(screen.getString(R.string.not_enough_dong_guo), toastText());
        withdraw("");
        assertEquals(screen.getString(R.string.integer_multiple_10_withdraw_cash), toastText());
        assertEquals(0, Backend.store().list("cashes").size());
        assertEquals(3000, Backend.store().user("u201").getIntValue("shellCount"));
    }
}
