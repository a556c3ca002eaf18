package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.LoginActivity;
import com.ellelor.dongdong.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in chooser a guest gets: the agreement link opens the bundled page, the phone option
 * the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void agreementLinkAndPhoneLogin() {
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class).setup().get();

        TextView agree = (TextView) dialog.findViewById(R.id.login_agree_txt);
        Spanned text = (Spanned) agree.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agree);
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/login_agree.html", page.getStringExtra("webview_url"));

        dialog.findViewById(R.id.phone_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
