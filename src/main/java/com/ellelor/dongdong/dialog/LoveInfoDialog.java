/*
 * Builds one dialog layout into three variants: a first-call love prompt, an anchor prompt and a
 * new-user gift bag prompt. The constructor is private, so callers go through the static show
 * methods. Each of those inflates a new dialog, chains private setters that return this, and ends
 * with show(). Taps on the left image or the bottom view go to an optional LoveDialogListener and
 * then dismiss the dialog. showDialog picks between the first two variants from its tpm argument.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.utils.HeartSpanUtils;

/**
 * 恋爱信息提示框，也用于新手礼包提示
 */
public class LoveInfoDialog extends Dialog implements View.OnClickListener {
    private ImageView bgImage;
    private TextView titleText;
    private TextView contentText;
    private ImageView leftImage;
    private TextView rightText;
    private View bottomView;
    private View mainBg;

    private Context context;
    private LoveDialogListener callback;

    /**
     * initViews must run here, before any setter, because every setter writes into a view field
     * that initViews assigns.
     */
    private LoveInfoDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        initViews(context);
    }

    /**
     * Resolves the color resource through ContextCompat against the stored context. The argument
     * is a resource id, not a color value.
     */
    private LoveInfoDialog setContentTextColor(@ColorRes int color) {
        contentText.setTextColor(ContextCompat.getColor(context, color));
        return this;
    }

    /**
     * The size is read as scaled pixels, so the 14 used by the gift bag variant follows the user's
     * font scale.
     */
    private LoveInfoDialog setContentTextSize(int size) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * Null or empty text hides the title instead of leaving a blank line. showAnchorDialog relies
     * on this by passing null.
     */
    private LoveInfoDialog setTitleText(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(charSequence);
        }
        return this;
    }

    /**
     * Null or empty content hides the content line in the same way. The visibility is set after
     * the text, unlike setTitleText, which has no effect on the result.
     */
    private LoveInfoDialog setContent(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(charSequence);
            contentText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private LoveInfoDialog setBackgroundImage(@DrawableRes int resId) {
        bgImage.setImageResource(resId);
        return this;
    }

    // 左侧按钮是图片，不设置文字
    private LoveInfoDialog setLeftTextRes(@StringRes int text) {
        return this;
    }

    // 左侧按钮是图片，不设置文字颜色
    private LoveInfoDialog setLeftTextColor(@ColorRes int color) {
        return this;
    }

    private LoveInfoDialog setRightTextRes(@StringRes int text) {
        rightText.setText(text);
        return this;
    }

    /**
     * Unlike setRightTextRes, null or empty text leaves whatever the layout already shows.
     */
    private LoveInfoDialog setRightText(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            rightText.setText(charSequence);
        }
        return this;
    }

    /**
     * Replaces the drawable of the outer container. Only the gift bag variant calls it.
     */
    private LoveInfoDialog setMainBackground(@DrawableRes int resId) {
        mainBg.setBackgroundResource(resId);
        return this;
    }

    private LoveInfoDialog setCallback(LoveDialogListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Can only hide the view. Passing false leaves the layout's own visibility, which is what
     * showDialog and showFirstCallDialog get.
     */
    private LoveInfoDialog hideBottom(boolean hide) {
        if (hide) {
            bottomView.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Only leftImage and bottomView get this dialog as their click listener, so they are the only
     * sources of callbacks and of dismissal through onClick.
     */
    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.love_info_dialog_layout, null));

        bgImage = (ImageView) findViewById(R.id.id_love_bg);
        titleText = (TextView) findViewById(R.id.id_love_title);
        contentText = (TextView) findViewById(R.id.id_love_content);
        leftImage = (ImageView) findViewById(R.id.id_love_left);
        leftImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.id_love_right);
        bottomView = findViewById(R.id.id_love_bottom);
        bottomView.setOnClickListener(this);
        mainBg = findViewById(R.id.main_bg);
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss. A null callback still closes the dialog.
        if (v.getId() == R.id.id_love_bottom) {
            if (callback != null) {
                callback.onBottomClick();
            }
        } else if (v.getId() == R.id.id_love_left) {
            if (callback != null) {
                callback.onLeftClick();
            }
        }

        dismiss();
    }

    public interface LoveDialogListener {
        void onLeftClick();

        void onBottomClick();
    }

    /**
     * A tpm of -1 selects the first-call variant. Any other value, for example 0, shows the anchor
     * variant with its bottom view kept visible.
     */
    public static void showDialog(Context context, int tpm, LoveDialogListener callback) {
        if (tpm == -1) {
            showFirstCallDialog(context, callback);
        } else {
            showAnchorDialog(context, callback, false);
        }
    }

    /**
     * Heart icons are applied to the title and content string resources. The setLeftTextRes call
     * has no visible effect because the left button is an image.
     */
    public static void showFirstCallDialog(Context context, LoveDialogListener callback) {
        new LoveInfoDialog(context)
                .setTitleText(HeartSpanUtils.applyHeartIcon(context, R.string.love_dialog_title))
                .setContent(HeartSpanUtils.applyHeartIcon(context, R.string.love_dialog_content))
                .setBackgroundImage(R.drawable.love_call_first)
                .setRightTextRes(R.string.goto_see)
                .setLeftTextRes(R.string.iknow)
                .setCallback(callback)
                .show();
    }

    /**
     * A null title hides the title line. The content goes through applyHeartIcons, while the right
     * text goes through applyHeartIcon, and the right text keeps the layout's text if it comes
     * back empty.
     */
    public static void showAnchorDialog(Context context, LoveDialogListener callback, boolean hideBottom) {
        new LoveInfoDialog(context)
                .hideBottom(hideBottom)
                .setTitleText(null)
                .setBackgroundImage(R.drawable.love_call_anchor)
                .setRightText(HeartSpanUtils.applyHeartIcon(context, R.string.love_dialog_anchor_right))
                .setContent(HeartSpanUtils.applyHeartIcons(context, R.string.love_dialog_anchor_content))
                .setCallback(callback)
                .show();
    }

    /**
     * A non-empty newUserMsg from BasicInfoManager replaces the default resource text. For
     * example, an empty message keeps new_gift_bag_content. This assumes getBasicInfo() already
     * returns an object.
     */
    public static void showNewGiftBagDialog(Context context, LoveDialogListener callback) {
        String msg = context.getString(R.string.new_gift_bag_content);
        if (!TextUtils.isEmpty(BasicInfoManager.getInstance().getBasicInfo().getNewUserMsg())) {
            msg = BasicInfoManager.getInstance().getBasicInfo().getNewUserMsg();
        }

        // This is the only variant that restyles the content: 444-tinted text at 14sp on a rounded
        // white background. The two left-side calls change nothing.
        new LoveInfoDialog(context)
                .setTitleText(context.getString(R.string.new_gift_bag_title))
                .setMainBackground(R.drawable.shape_radius_white_dp_10)
                .setBackgroundImage(R.drawable.new_gift_bag_bg)
                .setRightTextRes(R.string.new_gift_bag_right_text)
                .setLeftTextRes(R.string.new_gift_bag_left_text)
                .setContent(HeartSpanUtils.applyHeartSymbol(context, msg))
                .setContentTextColor(R.color.mq_color_444444)
                .setContentTextSize(14)
                .setLeftTextColor(R.color.mq_color_a2a2a2)
                .setCallback(callback)
                .show();
    }
}
