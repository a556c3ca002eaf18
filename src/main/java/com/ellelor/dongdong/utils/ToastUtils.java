/*
 * Shows toasts through one static Toast reference. Every show method first cancels the toast still
 * held, so a new message replaces the visible one instead of waiting in the queue behind it. The
 * custom variants inflate a layout, fill the views with ids textView1, textView2 and imageView1,
 * centre the toast and use the long duration. After each show, a lazily created handler is told to
 * drop the reference 4000 ms later, and any earlier pending drop is removed first.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.dongdong.R;

public class ToastUtils {
    /**
     * Holds the latest toast until the next show cancels it or the handler's message 1 clears it.
     */
    private static Toast toast;
    /**
     * Created on the thread that makes the first show call. A Handler made with no Looper argument
     * binds to the current thread's Looper, so that thread must have one, as the main thread does.
     */
    private static Handler handler;

    private static void resetToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showToast(Context context, int strId) {
        resetToast();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the layout's root layout parameters are not applied;
        // the Toast only uses the view.
        View view = inflater.inflate(R.layout.toast_layout, null);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setText(strId);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (handler == null) {
            handler = new ToastHandler();
        }
        // Removing any pending message 1 restarts the countdown, so the reference is dropped 4 s
        // after the latest toast. For example, toasts at 0 s and 3 s lead to the clear at 7 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);

    }

    public static void showIconToast(Context context, int layoutId, int iconId, String line1, String line2) {
        resetToast();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setImageResource(iconId);
        // A null line leaves whatever text the inflated layout already had in that view.
        if (line1 != null) {
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(line1);
        }

        if (line2 != null) {
            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            textView2.setText(line2);
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (handler == null) {
            handler = new ToastHandler();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    public static void showCustomToast(Context context, int layoutId, String line1, String line2) {
        resetToast();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        if (line1 != null) {
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(line1);
        }

        if (line2 != null) {
            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            textView2.setText(line2);
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (handler == null) {
            handler = new ToastHandler();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    public static void showTextToast(Context context, String string) {
        resetToast();
        // Uses the system's standard toast layout and default position rather than the centred
        // custom view.
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();

        if (handler == null) {
            handler = new ToastHandler();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * maxLines caps the height of textView1 in toast_layout; longer text is cut off by the
     * TextView's own rules.
     */
    public static void showTextToastLines(Context context, String string,int maxLines) {
        resetToast();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_layout, null);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setMaxLines(maxLines);
        textView1.setText(string);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (handler == null) {
            handler = new ToastHandler();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    public static void showToastRes(Context context,int resId){
        final String value = context.getString(resId);
        showTextToast(context,value);
    }

    public static void showSingleLineToast(Context context,String value){
        // This is the single-line form used by the copy span and by VideoCallUtils for their
        // messages.
        showTextToastLines(context,value,1);
    }

    private static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (1 == msg.what) {
                // Only the reference is cleared, and the toast is not cancelled. A toast that is
                // still on screen runs out by itself, and the next resetToast has nothing to
                // cancel.
                toast = null;
            }
        }
    }
}
