package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ellelor.dongdong.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The third-party sign-ins of the chooser on a device without those apps: WeChat ends as not
 * installed, QQ as cancelled, both leaving the chooser open and nobody logged in; the Huawei
 * button is not offered in this version.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogSignInTest {

    @Test
    public void weChatAndQqEndWithoutALogin() {
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class).setup().get();

        dialog.findViewById(com.ellelor.dongdong.R.id.wx_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信客户端没有安装", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(com.ellelor.dongdong.R.id.qq_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, dialog.findViewById(com.ellelor.dongdong.R.id.hw_btn).getVisibility());
        assertFalse(dialog.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }
}
