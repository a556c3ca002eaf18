/*
 * Shows a login sheet on top of LoginRequiredActivity, which runs the login and calls back with
 * the result. The window sits at the bottom of the screen at full display width. The wx, qq and
 * phone buttons start a login of the matching LoginProvider type; the hw button does the same but
 * appears only in test builds. A success shows a toast and finishes. A failure with code 2038
 * opens a dialog that finishes the activity when dismissed; any other failure shows the mapped
 * message or a generic one and leaves the sheet open. finish is overridden so that closing always
 * fades out.
 */
package com.ellelor.dongdong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.LoginRequiredActivity;
import com.ellelor.dongdong.activity.WebViewActivity;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.utils.CommonUtils;

public class LoginDialog extends LoginRequiredActivity {

    /**
     * One listener serves every login button and dispatches by view id; any other id is ignored,
     * and the logger lines only record the click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wx_btn:
                    com.orhanobut.logger.Logger.d("wx clicked", new Object[0]);
                    login(LoginProvider.LoginType.WXLogin);
                    break;
                case R.id.qq_btn:
                    com.orhanobut.logger.Logger.d("qq clicked", new Object[0]);
                    login(LoginProvider.LoginType.QQLogin);
                    break;
                case R.id.phone_btn:
                    com.orhanobut.logger.Logger.d("phone clicked", new Object[0]);
                    login(LoginProvider.LoginType.DDLogin);
                    break;
                case R.id.hw_btn:
                    login(LoginProvider.LoginType.HWLogin);
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        // Must follow setContentView because it looks up R.id.title.
        setupWindow();
        // bindButtons also looks up views, so it too must run after setContentView.
        bindButtons();
    }

    @Override
    public void finish(){
        super.finish();
        // The transition must be set right after finish to take effect: no enter animation and
        // fade_out on exit, for every path that closes the activity.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Shows a one-button message dialog. Dismissing it in any way finishes this activity.
     */
    private void showErrorDialog(String msg) {
        OneButtonDialog dialog = new OneButtonDialog(this).setTitle(getString(R.string.prompt))
                .setContent(msg).setContentGravity(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    private void setupWindow() {
        Window w = getWindow();
        // Bottom gravity together with full width below makes the window a sheet along the bottom
        // edge, and the window animation style controls how it appears.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.PopWindowAnimation);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = w.getAttributes();
        // For example, a display 1080 pixels wide gives a window 1080 pixels wide.
        lp.width = display.getWidth();
        w.setAttributes(lp);

        TextView tipText = (TextView)findViewById(R.id.title);
        tipText.getPaint().setFakeBoldText(true);
    }

    private void bindButtons() {
        findViewById(R.id.wx_btn).setOnClickListener(clickListener);
        findViewById(R.id.qq_btn).setOnClickListener(clickListener);
        findViewById(R.id.phone_btn).setOnClickListener(clickListener);

        View hwBtn  = findViewById(R.id.hw_btn);
        // Outside test builds the hw button is gone and gets no listener, so that login type
        // cannot be started from this screen.
        if(CommonUtils.isTestVersion()) {
            hwBtn.setVisibility(View.VISIBLE);
            hwBtn.setOnClickListener(clickListener);
        }else{
            hwBtn.setVisibility(View.GONE);
        }

        TextView pactView = (TextView)findViewById(R.id.login_agree_txt);
        final String userAgreement = getString(R.string.user_agree);
        SpannableString spannable = new SpannableString(getString(R.string.login_agree));
        // Characters from index 4 to the end of login_agree become clickable and colored, while
        // the first four stay plain; for example, a 12-character string gets spans on indexes 4 to
        // 11. The string must have at least four characters, or setSpan throws.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the bundled agreement page from the app's assets, with the user_agree
                // string as the third argument.
                WebViewActivity.start(LoginDialog.this, "file:///android_asset/login_agree.html", userAgreement);
            }
        }, 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mq_color_d6d6d6)), 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pactView.setText(spannable);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        pactView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onLoginSucceeded() {
        showToast(R.string.login_success);
        finish();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        // Only code 2038 gets a dialog that finishes the activity when dismissed; every other
        // failure only shows a toast, so the user can try again.
        if(errorCode == 2038) {
            showErrorDialog(errorMsg);
            return ;
        }
        String tips;
        // The message is assigned inside the test; if ErrorMessages has nothing for this code
        // (null or empty), the generic login_fail text is shown.
        if(!TextUtils.isEmpty(tips = ErrorMessages.getErrorMessage(errorCode))) {
            showToast(tips);
            return;
        }
        showToast(R.string.login_fail);
    }

}
