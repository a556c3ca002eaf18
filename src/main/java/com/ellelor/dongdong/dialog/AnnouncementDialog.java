/*
 * Centred announcement dialog set to 80% of the display width. The layout and views are set up in
 * the constructor, so setContent can be called before show(). The close button dismisses the
 * dialog, and touches outside it do not.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;

/**
 * 公告
 */
public class AnnouncementDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;

    public AnnouncementDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_announcement, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8f); //宽度设置为屏幕的0.8
        window.setAttributes(p);
        // Only outside taps are ignored; the dialog stays cancelable, so the back key still closes
        // it.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.content);
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the body text, and it can be called before or after show().
     */
    public void setContent(String content) {
        contentView.setText(content);
    }
}
