/*
 * Bottom sheet offering camera, gallery or cancel; it forwards the chosen action to a listener set
 * with setListener and then dismisses itself. All three buttons share one click listener that
 * switches on the view id.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class CameraDialog extends Dialog {
    private CameraActionListener listener;

    public interface CameraActionListener {
        void onTakeFromCamera();

        void onTakeFromGallery();

        void onCancel();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no listener set, the click returns early and the dialog stays open.
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.take_from_camera:
                    listener.onTakeFromCamera();
                    break;
                case R.id.take_from_gallery:
                    listener.onTakeFromGallery();
                    break;
                case R.id.cancel:
                    listener.onCancel();
                    break;
            }
            // Reached for every id once a listener exists, so each choice closes the dialog after
            // its callback.
            dismiss();
        }
    };

    public CameraDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_dialog, null);
        layout.findViewById(R.id.take_from_camera).setOnClickListener(clickListener);
        layout.findViewById(R.id.take_from_gallery).setOnClickListener(clickListener);
        layout.findViewById(R.id.cancel).setOnClickListener(clickListener);
        setContentView(layout);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Pinned to the bottom edge at the full shared screen width, with height wrapping the
        // content; the y offset of -20 is applied relative to that bottom gravity.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = ScreenUtil.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f; // 透明度
        win.setAttributes(lp);
    }

    public void setListener(CameraActionListener listener) {
        this.listener = listener;
    }
}
