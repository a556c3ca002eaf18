/*
 * Shows a centred payment picker with the amount, WeChat and Alipay options and a cancel icon, and
 * forwards the choice to a RechargeListener. Payment taps and both ways of cancelling, the icon
 * and the back key, go to the listener instead of dismissing the dialog. The listener must
 * therefore be set before the dialog is shown.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class RechargeDialog extends Dialog implements View.OnClickListener {

    private TextView sumMoneyTxt;
    private View aliPayView;
    private View wechatPayView;
    private ImageView cancelIconImg;
    private RechargeListener listener;

    public RechargeDialog(Context context, int theme, double sumMoney) {
        super(context, theme);
        initView(context, sumMoney);
    }

    private void initView(Context context, double sumMoney) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View layout = mInflater.inflate(R.layout.recharge_dailog, null);
        setContentView(layout);

        // findViewById on the dialog works here because setContentView ran just above.
        sumMoneyTxt = (TextView) findViewById(R.id.sum_money_txt);
        wechatPayView = findViewById(R.id.wechat_pay_view);
        wechatPayView.setOnClickListener(this);
        aliPayView = findViewById(R.id.ali_pay_view);
        aliPayView.setOnClickListener(this);
        // String.valueOf prints the double as it is, so 30.0 shows as "30.0".
        sumMoneyTxt.setText(String.valueOf(sumMoney));
        cancelIconImg = (ImageView) findViewById(R.id.cancel_icon_img);
        cancelIconImg.setOnClickListener(this);

        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // This uses integer math: a 1080-pixel screen gives 1080 * 4 / 5 = 864 pixels wide.
        lp.width = ScreenUtil.screenWidth * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        mWindow.setAttributes(lp);
    }

    public void setListener(RechargeListener l) {
        listener = l;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_icon_img) {
            listener.onCancel();
        } else {
            // pay channel code: 2 for the Alipay view, 21 otherwise
            int type = view.getId() == R.id.ali_pay_view ? 2 : 21;
            listener.onPay(type);
        }
    }

    /**
     * Back is consumed and reported as onCancel rather than closing the dialog; other keys take
     * the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onCancel();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface RechargeListener {
        void onCancel();

        void onPay(int type);
    }
}
