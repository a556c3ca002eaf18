/*
 * Non-dismissable progress dialog that shows a circular bar, sized to its content, in the screen
 * center. Callers feed progress through setProgress and close the dialog themselves with dismiss.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.CircleProgressBar;

public class CircleProgressDialog extends Dialog {
    private CircleProgressBar progressBar;

    public CircleProgressDialog(Context context) {
        super(context, R.style.RechargeDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.circle_progress_dialog, null);
        setContentView(container);
        progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        // Progress is counted out of 1000, so setProgress(500) shows the bar half full.
        progressBar.setMax(1000);
        Window window = getWindow();
        // getWindow can return null, and sizing is skipped in that case.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here and outside touches are ignored, so the user cannot close
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
