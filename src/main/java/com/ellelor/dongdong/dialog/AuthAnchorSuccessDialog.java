/*
 * Centred confirmation with a title, a message, an OK button that dismisses, and a weixin line
 * that copies its value to the clipboard when tapped. Everything is wired in the constructor, and
 * the window is set to 90% of the screen width. Empty or null title and content strings leave the
 * layout's own text in place. The weixin value is read from BasicInfoManager once, when the dialog
 * is built.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 成为仙女申请提交成功提示
 */
public class AuthAnchorSuccessDialog extends Dialog {

    public AuthAnchorSuccessDialog(@NonNull Context context, String titleStr, String contentStr) {
        super(context, R.style.dialog_default_style);
        initView(context,titleStr, contentStr);
    }

    private void initView(final Context context, String titleStr, String contentStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.auth_anchor_state_success_dialog_layout, null);
        setContentView(view);

        TextView title = (TextView) findViewById(R.id.title);
        // TextUtils.isEmpty is true for both null and "", so either one keeps the layout text.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }

        TextView content = (TextView) findViewById(R.id.content);
        if (!TextUtils.isEmpty(contentStr)) {
            content.setText(contentStr);
        }

        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView weixinView = (TextView) findViewById(R.id.weixin_tx);

        final String weixin = BasicInfoManager.getInstance().getWeixin();
        // The weixin string fills the weixin_content format resource; a null value would appear as
        // the text "null".
        weixinView.setText(context.getString(R.string.weixin_content, weixin));
        weixinView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //API 11之前使用android.text.ClipboardManager，已弃用
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // 将文本内容放到系统剪贴板里。
                    clip.setPrimaryClip(ClipData.newPlainText(null, weixin));
                } else {
                    clip.setText(weixin);
                }

                // The toast appears after either clipboard branch.
                ToastUtils.showSingleLineToast(context, context.getString(R.string.copy_toast));
            }
        });

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a screenWidth of 1080 gives a dialog 972 px wide.
        lp.width = (int) ((float) ScreenUtil.screenWidth * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        lp.alpha = 9f; // 透明度

        dialogWindow.setAttributes(lp);
        // Tapping outside closes this dialog, unlike AnnouncementDialog.
        setCanceledOnTouchOutside(true);
    }
}
