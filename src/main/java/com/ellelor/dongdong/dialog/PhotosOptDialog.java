/*
 * A bottom sheet of photo actions: delete, set as cover and cancel. It spans the display width,
 * sits at the bottom and uses the PopWindowAnimation style. hideCover removes the cover option and
 * its separator line. Delete and cover dismiss first and then call the listener; cancel only
 * dismisses.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class PhotosOptDialog extends Dialog implements View.OnClickListener {
    private PhotosOptListener listener;

    public PhotosOptDialog(Context context, boolean hideCover, PhotosOptListener listener) {
        super(context, R.style.dialog_default_style);

        this.listener = listener;

        // The content must be set before initViews, because the findViewById calls there search
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.photos_opt_dialog, null);
        setContentView(view);

        initViews(context, hideCover);
    }

    private void initViews(Context context, boolean hideCover) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is the display width, so the sheet spans the screen.
        wl.width = display.getWidth();
        window.setAttributes(wl);

        findViewById(R.id.photos_delete_text).setOnClickListener(this);
        findViewById(R.id.photos_cancel_text).setOnClickListener(this);

        TextView coverText = findViewById(R.id.photos_cover_text);
        coverText.setOnClickListener(this);

        ImageView splitLine = findViewById(R.id.photos_split_line);

        // The cover option and its separator are hidden or shown together, so no line is left
        // above a missing option.
        coverText.setVisibility(hideCover ? View.GONE : View.VISIBLE);
        splitLine.setVisibility(hideCover ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photos_delete_text:{
                // The listener is called without a null check, so the constructor needs a non-null
                // one.
                dismiss();
                listener.onDelete();
                break;
            }
            case R.id.photos_cover_text:{
                dismiss();
                listener.onCover();
                break;
            }
            case R.id.photos_cancel_text: {
                dismiss();
                break;
            }
        }
    }

    public interface PhotosOptListener {
        void onDelete();

        void onCover();
    }
}
