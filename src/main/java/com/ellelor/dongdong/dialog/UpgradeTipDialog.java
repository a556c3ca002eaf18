/*
 * Centred upgrade prompt whose cancel and OK views only report the tap to an optional
 * UpgradeListener. Neither button dismisses the dialog, so the listener has to close it.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;

public class UpgradeTipDialog extends Dialog implements View.OnClickListener {

    private UpgradeListener listener;

    public UpgradeTipDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_tip_dialog, null);
        setContentView(view);

        view.findViewById(R.id.upgrade_cancel_view).setOnClickListener(this);
        // Both views route to onClick, which tells them apart by view id.
        view.findViewById(R.id.upgrade_ok_view).setOnClickListener(this);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        window.setAttributes(lp);
    }

    public void setListener(UpgradeListener l) {
        listener = l;
    }

    /**
     * A null listener turns both taps into no-ops, and the dialog stays open in every case.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upgrade_cancel_view) {
            if(listener != null) {
                listener.onCancel();
            }
        } else if(view.getId() == R.id.upgrade_ok_view && listener != null) {
            listener.onOk();
        }
    }

    /**
     * Callbacks run while the dialog is still showing; closing it is left to the implementer.
     */
    public interface UpgradeListener {

        void onOk();

        void onCancel();
    }
}
