/*
 * Drops a full-width banner from the top of the screen for a match, showing the sender's nickname,
 * avatar and an HH:mm time taken from the match's lost time. Everything is filled once in the
 * constructor from the MatchResult. A close button and a 3-second timer both dismiss it, and each
 * checks isShowing first, so whichever runs second does nothing.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.MatchResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MatchVideoDialog extends Dialog {
    private TextView titleOne;
    private TextView titleTwo;
    private ImageView avatarImage;

    /**
     * Must be assigned before initView runs, because initView reads it to fill the texts and
     * avatar.
     */
    private MatchResult matchResult;

    public MatchVideoDialog(@NonNull Context context, MatchResult matchResult) {
        super(context, R.style.dialog_default_style);

        this.matchResult = matchResult;

        initView(context);

        Window window = getWindow();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = display.getWidth();
        window.setAttributes(wl);
        // Gravity TOP together with the display width makes the dialog a banner across the top
        // edge.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialog_top_animation);
    }

    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" string and keeps only hours and minutes, so a value ending
     * in 14:05:30 yields "14:05". A ParseException is printed and an empty string is returned.
     */
    private String formatTime(String time) {
        String timeStr = "";

        try {
            // The parse pattern uses the default locale, the same as the output pattern.
            SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = fmt1.parse(time);

            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeStr = fmt.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStr;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.match_success_video_layout, null);
        setContentView(view);

        titleOne = findViewById(R.id.id_match_video_title1);
        titleTwo = findViewById(R.id.id_match_video_title2);
        avatarImage = findViewById(R.id.id_match_avatar);

        view.findViewById(R.id.id_match_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()) {
                    dismiss();
                }
            }
        });

        titleOne.setText(Html.fromHtml(getContext().getResources().getString(R.string.match_success_video_1, matchResult.getSenderNick())));
        // The second line embeds the reformatted time, which is empty if the lost time did not
        // parse.
        titleTwo.setText(getContext().getResources().getString(R.string.match_success_video_2, formatTime(matchResult.getLostTime())));

        ImageLoader.getInstance().displayImage(matchResult.getSenderPic(), avatarImage);

        // The 3000 ms auto-close is scheduled when the dialog is built, not when it is shown; the
        // isShowing check makes it a no-op if the dialog has already closed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isShowing()) {
                    dismiss();
                }
            }
        }, 3000);
    }
}
