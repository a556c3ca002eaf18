/*
 * Centred prompt offering two choices: dismiss, or open the recharge screen. The constructor
 * builds the view and sizes the window. Both buttons go through the single onClick switch, and the
 * right one dismisses the dialog and then starts UserRechargeActivity from the dialog's context.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.utils.DensityUtils;

/**
 * 预约仙女视频，余额不足提示
 */
public class AppointmentMoneyNotEnoughDialog extends Dialog implements View.OnClickListener {

    public AppointmentMoneyNotEnoughDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
        initView(context);
    }

    private void dismissDialog() {
        this.dismiss();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.appointment_money_not_enough_dialog, null);
        setContentView(view);

        Window dialogWindow = getWindow();

        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // A negative y with CENTER gravity lifts the dialog 50 dp above the centre, converted to
        // pixels by dpToPx for this context.
        p.y = -DensityUtils.dpToPx(context, 50);
        p.width = (int) (d.getWidth() * 0.75f); //宽度设置为屏幕的0.75
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);

        findViewById(R.id.id_love_left).setOnClickListener(this);
        findViewById(R.id.id_love_right).setOnClickListener(this);
    }

    /**
     * 去充值
     */
    private void goToRecharge() {
        // The dialog is dismissed before the recharge screen is started, so it is gone when that
        // screen opens.
        this.dismiss();
        getContext().startActivity(new Intent(getContext(), UserRechargeActivity.class));
    }

    @Override
    public void onClick(View v) {

        // Only the two buttons registered in initView reach here, and any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.id_love_left:
                dismissDialog();
                break;
            case R.id.id_love_right:
                goToRecharge();
                break;
        }

    }
}
