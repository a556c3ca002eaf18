/*
 * Centred notice with replaceable content text, a weixin line that copies its value to the
 * clipboard when tapped, and an OK button. The OK button does not dismiss the dialog. It only
 * calls AuthCheckListener.onConfirm, so the caller decides whether to close it. The caller
 * supplies the theme, and the window wraps its content.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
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

/**
 * 提交审核后提示
 */
public class AuthCheckDialog extends Dialog {

    /**
     * This stays null until setListener is called, and a tap on OK before then does nothing.
     */
    private AuthCheckListener listener;
    private TextView contentView;

    public AuthCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(final Context context) {
        View roots = LayoutInflater.from(context).inflate(R.layout.auth_check_dialog, null);
        setContentView(roots);
        roots.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after show() still takes effect.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        contentView = (TextView) findViewById(R.id.tv_dialog_content);

        TextView weixinView = (TextView) findViewById(R.id.weixin_tx);

        // The value is fetched once, when the dialog is built. The shown text is not refreshed
        // afterwards, so a new value needs a new dialog.
        final String weixin = BasicInfoManager.getInstance().getWeixin();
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

                ToastUtils.showSingleLineToast(context, context.getString(R.string.copy_toast));
            }
        });

        Window window = this.getWindow();
        // getWindow can return null for a dialog. In that case sizing is skipped, but the
        // outside-touch setting below still applies.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 9f; // 透明度
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    public void setListener(AuthCheckListener listener) {
        this.listener = listener;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        // The null check makes setContent do nothing if the layout has no tv_dialog_content view.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public interface AuthCheckListener {
        void onConfirm();
    }
}
