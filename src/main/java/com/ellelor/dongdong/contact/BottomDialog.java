/*
 * Shows a dialog pinned to the bottom of the screen. The constructor inflates the given layout as
 * its content, then sets the window to bottom gravity, a pop-up animation and full screen width.
 * Subclasses implement onClick and can look up their views once super returns.
 */
package com.ellelor.dongdong.contact;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * <p>
 * 底部Dialog基类
 * </p>
 */
public abstract class BottomDialog extends Dialog implements View.OnClickListener {
    public BottomDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.dialog_default_style);
        setLayout(layoutId);
    }

    private void setLayout(int layoutId) {
        // The layout is inflated with no parent, so its root layout_* sizes are dropped; the width
        // is set on the window instead.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ScreenUtil.screenWidth;
        window.setAttributes(lp);
    }
}
