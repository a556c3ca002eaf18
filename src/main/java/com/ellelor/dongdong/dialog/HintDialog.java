/*
 * Shows a centred notice with a title, a main tip, an optional second tip, two buttons and a
 * top-right close icon, all from one layout. The three constructors all call initViews, which
 * replaces layout text only when the argument is non-empty, so null or empty strings keep the
 * layout defaults. The cancel and ok buttons only report to a HintListener and leave the dialog
 * open. Of the click targets, only the close icon dismisses, so the listener has to close the
 * dialog itself. setListener must be called before either button is tapped.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.HeartSpanUtils;

public class HintDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept so setCloseVisible can hide or show the close icon after construction.
     */
    private View closeView;

    private HintListener listener;

    /**
     * The second tip line: showTipTwo controls its visibility and setTipTwo sets its text.
     */
    private TextView tipTwoText;
    private TextView leftText;

    public HintDialog(Context context, String tip) {
        super(context, R.style.RechargeDialogStyle);
        initViews(context, null, tip, null, null);
    }

    public HintDialog(Context context, String title, String tip) {
        super(context, R.style.RechargeDialogStyle);
        initViews(context, title, tip, null, null);
    }

    public HintDialog(Context context, String title, String tipText,String leftText, String rightText) {
        super(context, R.style.RechargeDialogStyle);
        initViews(context, title, tipText, leftText, rightText);
    }

    private void initViews(Context context, String title, String tipText, String leftTxt, String rightTxt) {
        View view = LayoutInflater.from(context).inflate(R.layout.normal_hint_dialog, null);
        setContentView(view);

        TextView titleTxt = (TextView) findViewById(R.id.hint_title_txt);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        closeView = findViewById(R.id.right_top_cancel_img);
        closeView.setOnClickListener(this);

        tipTwoText = (TextView) findViewById(R.id.hint_tip_two_txt);

        findViewById(R.id.hint_cancel_view).setOnClickListener(this);
        findViewById(R.id.hint_ok_view).setOnClickListener(this);

        TextView tipTxt = (TextView) findViewById(R.id.hint_tip_txt);
        if (!TextUtils.isEmpty(tipText)) {
            // Text that contains the heart character goes through
            // HeartSpanUtils.applyHeartIconToText instead of being set directly; other text is set
            // as is.
            if (tipText.contains("♥")) {
                tipTxt.setText(HeartSpanUtils.applyHeartIconToText(context,tipText));
            } else {
                tipTxt.setText(tipText);
            }
        }

        leftText = (TextView) findViewById(R.id.left_btn_txt);
        if (!TextUtils.isEmpty(leftTxt)) {
            leftText.setText(leftTxt);
        }
       TextView rightText = (TextView) findViewById(R.id.right_btn_txt);
        if (!TextUtils.isEmpty(rightTxt)) {
            rightText.setText(rightTxt);
        }

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wl = window.getAttributes();
        // The window wraps its content, so the dialog's size comes from the layout.
        wl.width = WindowManager.LayoutParams. WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams. WRAP_CONTENT;
        wl.alpha = 9.0f;
        window.setAttributes(wl);

        // Tapping outside closes the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(true);
    }

    public void showTipTwo() {
        if (tipTwoText != null) tipTwoText.setVisibility(View.VISIBLE);
    }

    public void setLeftTextColor(int color) {
        // leftText is bound in initViews during construction, so it is non-null here.
        leftText.setTextColor(color);
    }

    public void setListener(HintListener listener) {
        this.listener = listener;
    }

    public void setTipTwo(String text) {
        if (tipTwoText != null) tipTwoText.setText(text);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The cancel and ok ids only notify the listener; the close icon is the one id that
        // dismisses.
        if (v.getId() == R.id.hint_cancel_view) {
            listener.onCancel();
        } else if (v.getId() == R.id.hint_ok_view) {
            listener.onOk();
        } else if (v.getId() == R.id.right_top_cancel_img) {
            dismiss();
        }
    }

    public interface HintListener {
        void onOk();
        void onCancel();
    }
}
