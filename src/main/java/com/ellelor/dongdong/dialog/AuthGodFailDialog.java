/*
 * Centred failure notice whose content is HTML that can embed drawables named by resource id, plus
 * an OK button. The OK button only reports to AuthGodFailListener and does not dismiss the dialog.
 * The constructor inflates the view and sizes the window, and then stores the context that
 * imageGetter needs. Images are resolved only when setContent is called, which is after
 * construction.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;

/**
 * 认证大神失败提示
 */
public class AuthGodFailDialog extends Dialog {

    private AuthGodFailListener listener;
    private TextView contentView;
    private Context context;

    public AuthGodFailDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        // This is stored after initView, but imageGetter reads it only inside setContent, so it is
        // set by the time any image loads.
        this.context=context;
    }

    private void initView(Context context) {
        View roots = LayoutInflater.from(context).inflate(R.layout.auth_god_fail_dialog, null);
        setContentView(roots);
        roots.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        contentView = (TextView) findViewById(R.id.tv_dialog_content_1);

        Window window = this.getWindow();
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

    /**
     * 设置内容字体颜色
     */
    public void setContentColor(int color) {
        // The colour applies to the whole content view, including text that setContent sets later.
        contentView.setTextColor(color);
    }
    public void setListener(AuthGodFailListener listener) {
        this.listener = listener;
    }
    /**
     * 设置内容
     */
    public void setContent(String content) {
        // Html.fromHtml calls imageGetter once for each img tag, passing that tag's src attribute.
        contentView.setText(Html.fromHtml(content, imageGetter, null));
    }

    public interface AuthGodFailListener {
        void onConfirm();
    }

    /**
     * 按资源id加载图片
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The src must be a decimal resource id; any other text throws NumberFormatException
            // out of setContent.
            int id = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(id);
            // The bounds keep the intrinsic size but move up by 12 px; for example, a 48×48
            // drawable gets (0, -12, 48, 36).
            drawable.setBounds(0, -12, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 12);
            return drawable;
        }
    };
}
