/*
 * Shows the invite hint layout as an undimmed popup placed at a screen point the caller gives. The
 * constructor inflates the layout and then positions the window, and a touch outside cancels it.
 */
package com.ellelor.dongdong.dialog;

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
 * 邀请提示框
 */

public class InviteHintDialog extends Dialog {
    /**
     * The width argument is not read. setPosition takes the width from the screen's shorter side
     * instead.
     */
    public InviteHintDialog(@NonNull Context context, int x, int y, int width) {
        super(context, R.style.NormalConfirmDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.invite_hint_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setPosition(x, y);
    }

    private void setPosition(int x, int y) {
        Window dialogWindow = getWindow();
        // With TOP|START gravity, lp.x and lp.y act as offsets from the top-left corner. For
        // example, x 100 and y 300 place the popup 100 pixels right and 300 down. The width is
        // half of ScreenUtil.screenMin, so a 1080-pixel short side gives 540.
        dialogWindow.setGravity(Gravity.TOP | Gravity.START);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.screenMin / 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = x;
        lp.y = y;
        lp.alpha = 9.0f;
        // A dim amount of 0 leaves the screen behind the popup fully visible.
        dialogWindow.setDimAmount(0.f);
        dialogWindow.setAttributes(lp);
    }
}
