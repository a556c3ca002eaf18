/*
 * Notice dialog with an 'I know' button and a close icon, both of which only dismiss it. The
 * layout is inflated in the constructor, and the window keeps the default style's size and
 * position.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;

/**
 * 预约仙女视频注意事项提示
 */
public class AppointmentTipDialog extends Dialog implements View.OnClickListener {

    private TextView knownButton;
    private ImageView closeButton;

    public AppointmentTipDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.appointment_tip_dialog, null);
        setContentView(view);

        // The casts assume the layout's view types: a ClassCastException results if id_iknown is
        // not a TextView or id_close is not an ImageView.
        knownButton = (TextView) findViewById(R.id.id_iknown);
        closeButton = (ImageView) findViewById(R.id.id_close);

        knownButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both ids share one case, so either button simply dismisses the dialog.
        switch (v.getId()) {
            case R.id.id_close:
            case R.id.id_iknown:
                this.dismiss();
                break;
        }

    }
}
