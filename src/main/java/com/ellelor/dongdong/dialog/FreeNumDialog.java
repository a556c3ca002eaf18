/*
 * Shows the anchor's and the user's avatars with a message about free calls, and the text and
 * buttons depend on the anchor flag. For an anchor, the title can show free-task progress, the
 * close button is hidden and confirm just dismisses. For a user, confirm opens the recharge
 * screen, and close dismisses.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.model.UserCallInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeNumDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView anchorAvatar;
    private ImageView userAvatar;
    private TextView titleText;
    private TextView contentText;
    private TextView confirmBtn;
    private ImageView closeBtn;
    private boolean anchor;
    private UserCallInfo callInfo;

    public FreeNumDialog(@NonNull Context context, UserCallInfo info, boolean anchor, String anchorUrl, String userUrl) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.anchor = anchor;
        this.callInfo = info;
        initView(context, anchorUrl, userUrl);
    }

    /**
     * Centers the dialog and sets its width to 85% of the display width; for example, a 1080 px
     * wide display gives 918 px.
     */
    private void setupWindow() {

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = (int) (display.getWidth() * 0.85f); // 宽度

        window.setAttributes(lp);
    }

    /**
     * The content view is set before setupWindow and bindViews so the window and the views exist.
     */
    private void initView(Context context, String anchorUrl, String userUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.free_num_dialog, null);
        setContentView(view);
        setupWindow();
        bindViews(view, anchorUrl, userUrl);
    }

    private void bindViews(View view, String anchorUrl, String userUrl) {
        // All three cases (loading, empty URL, failure) show the default avatar, and images are
        // cached in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();
        anchorAvatar = (ImageView) view.findViewById(R.id.anchor_avatar);
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        titleText = (TextView) view.findViewById(R.id.title);
        contentText = (TextView)view.findViewById(R.id.content);
        confirmBtn = (TextView)view.findViewById(R.id.confirm_btn);
        closeBtn = (ImageView)view.findViewById(R.id.close);

        ImageLoader.getInstance().displayImage(anchorUrl, anchorAvatar, options);
        ImageLoader.getInstance().displayImage(userUrl, userAvatar, options);

        if(anchor) {
            // The title is shown only when freeTask is 1, with freeTaskIndex plus one and
            // maxFreeTask as its arguments; for example, index 0 with a maximum of 3 passes 1 and
            // 3.
            if (callInfo.freeTask == 1) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(context.getString(R.string.free_num_anchor_title,
                        callInfo.freeTaskIndex + 1, callInfo.maxFreeTask));
            } else {
                titleText.setVisibility(View.GONE);
            }
            contentText.setText(context.getString(R.string.free_num_anchor_tip));
            closeBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(R.string.anchor_recharge);
            titleText.setText(R.string.free_num_title);
            contentText.setText(R.string.free_num_tip);
        }
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Dismisses first and then starts the recharge activity with the context given at
     * construction.
     */
    private void openRecharge() {
        dismiss();
        UserRechargeActivity.start(context);
    }

    /**
     * Confirm is an acknowledgement for an anchor and a recharge for a user; close only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close: {
                dismiss();
                return;
            }
            case R.id.confirm_btn : {
                if(anchor) {
                    dismiss();
                } else {
                    openRecharge();
                }
                return;
            }

        }
    }
}
