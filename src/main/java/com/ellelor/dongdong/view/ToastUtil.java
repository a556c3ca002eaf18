/*
 * Shows a toast with a custom centred layout for any number of milliseconds by re-showing it in
 * chunks of at most two seconds. Message, duration, context and the Toast itself are static, so
 * each makeText call overwrites what earlier instances will show. The usual order is makeText,
 * then show, which posts the runnable that reschedules itself until the time runs out.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.dongdong.R;

/* 自定义布局、可指定显示时长的toast */
public class ToastUtil {
    private static TextView messageView;
    private static Toast toast;
    private static Context context;
    //显示时长，单位毫秒
    private static int durationMs;
    private static CharSequence message;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the instance, which
     * must have a Looper.
     */
    private Handler handler = new Handler();

    /**
     * With 5000 ms the runnable shows and waits 2000 (3000 left), shows and waits 2000 (1000
     * left), shows and waits 1000 (0 left), then the next run sees zero and cancels. A duration of
     * 0 builds the view but cancels before anything is shown.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                messageView.setText(message);
            } else {
                createToastView(context, message);
            }

            if (durationMs == 0) {
                cancel();
                return;
            }

            toast.show();
            //剩余时长超过2秒时分段重复显示
            if (durationMs > 2 * 1000) {
                handler.postDelayed(repeatRunnable, 2 * 1000);
                durationMs = durationMs - 2 * 1000;
            } else {
                handler.postDelayed(repeatRunnable, durationMs);
                durationMs = 0;
            }
        }
    };

    private ToastUtil(Context context) {
        ToastUtil.context = context;
    }

    public static ToastUtil makeText(Context context, CharSequence message, int durationMs) {
        ToastUtil toastUtil = new ToastUtil(context);

        ToastUtil.context = context;
        ToastUtil.durationMs = durationMs;
        ToastUtil.message = message;

        return toastUtil;
    }

    private static void createToastView(Context context, CharSequence message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_generic_layout, null);

        messageView = (TextView) layout.findViewById(R.id.textView1);

        toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        messageView.setText(message);

        messageView.setGravity(Gravity.CENTER);
        toast.setView(layout);
    }

    public void show() {
        handler.post(repeatRunnable);
    }


    /**
     * Zeroing the duration makes an already-posted run cancel on its next tick instead of showing
     * again.
     */
    public void cancel() {
        durationMs = 0;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
