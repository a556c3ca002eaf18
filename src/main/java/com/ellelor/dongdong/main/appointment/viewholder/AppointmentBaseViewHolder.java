/*
 * Base holder for appointment cards that show an AnchorOrder's avatar, nickname, gender and age,
 * VIP mark and level. The constructor sizes the card and looks up its views once. bindModel then
 * fills them in a fixed order, and the place and rob subclasses override it: they call it first
 * and then add their own fields. The VIP and level methods set the same view properties in every
 * branch, so a recycled holder does not keep values from an earlier order.
 */
package com.ellelor.dongdong.main.appointment.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.view.RoundImageView.RatioRoundedImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class AppointmentBaseViewHolder extends BaseViewHolder {
    private RatioRoundedImageView avatarImage;
    private ImageView vipIcon;
    private TextView nickNameView;
    private TextView genderAgeView;
    private View levelLayout;
    private TextView levelView;

    public AppointmentBaseViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View itemView) {
        // The card width is 88% of the shorter screen side, truncated; for a screenMin of 1080
        // that is 1080 * 0.88 = 950.4, so 950.
        itemView.getLayoutParams().width = (int) (ScreenUtil.screenMin * 0.88f);

        avatarImage = (RatioRoundedImageView) itemView.findViewById(R.id.item_img);
        avatarImage.setRatio(1.0f);
        // Passing this as the listener sends avatar taps to the holder itself.
        avatarImage.setOnClickListener(this);
        vipIcon = (ImageView) itemView.findViewById(R.id.match_vip);
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
        levelLayout = (View) itemView.findViewById(R.id.level_layout);
        levelView = (TextView) itemView.findViewById(R.id.level);
        genderAgeView = (TextView) itemView.findViewById(R.id.gender_age_view);
    }

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.anchor_banner_default_bg)
            .showImageForEmptyUri(R.drawable.anchor_banner_default_bg)
            .showImageOnFail(R.drawable.anchor_banner_default_bg)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * A resource id of 0 returns null without loading anything. Bounds are set to the drawable's
     * minimum size because setCompoundDrawables, unlike its WithIntrinsicBounds variant, does not
     * size the drawable itself.
     */
    public Drawable getIconDrawable(Context context, int iconDrawableId) {
        Drawable iconDrawable = iconDrawableId == 0 ? null : ContextCompat.getDrawable(context, iconDrawableId);
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }

        return iconDrawable;
    }

    public void bindModel(AnchorOrder appointment) {
        // An empty or null avatar URL is replaced by a random image URL from CommonUtils.
        if (TextUtils.isEmpty(appointment.getAvatar())) {
            ImageLoader.getInstance().displayImage(CommonUtils.getRandomImageUrl(), avatarImage, options);
        } else {
            ImageLoader.getInstance().displayImage(appointment.getAvatar(), avatarImage, options);
        }

        nickNameView.setText(appointment.getNickName());

        bindGenderAge(appointment);
        bindVipIcon(appointment);
        bindLevel(appointment);
    }

    /**
     * Types 1, 2 and 3 pick the normal, gold and diamond marks. Any other value hides the icon
     * with GONE, so it takes no space and no mark is left over from a recycled row.
     */
    public void bindVipIcon(AnchorOrder appointment) {
        if (appointment.getVipType() == 1) {
            vipIcon.setImageResource(R.drawable.vip_normal_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (appointment.getVipType() == 2) {
            vipIcon.setImageResource(R.drawable.vip_gold_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (appointment.getVipType() == 3) {
            vipIcon.setImageResource(R.drawable.vip_diamonds_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object item) {
        bindModel((AnchorOrder) item);
    }

    public void bindGenderAge(AnchorOrder appointment) {
        // Only a case-insensitive "M" selects the male icon and the 20b8fc color resource. Any
        // other value, null included, gets the female icon and the fa7c8c color.
        int drawableId = "M".equalsIgnoreCase(appointment.getGender()) ? R.drawable.male_icon : R.drawable.female_icon;
        int textColor = "M".equalsIgnoreCase(appointment.getGender()) ? R.color.mq_color_20b8fc : R.color.mq_color_fa7c8c;
        genderAgeView.setTextColor(ContextCompat.getColor(genderAgeView.getContext(), textColor));
        genderAgeView.setCompoundDrawables(getIconDrawable(levelView.getContext(), drawableId), null, null, null);
        genderAgeView.setText(String.valueOf(appointment.getAge()));
    }

    public void bindLevel(AnchorOrder appointment) {
        // A levelType of 0 or more shows the bare level number with the level icon and the
        // wx_level background. A negative levelType formats the level through level_common, clears
        // any icon left from an earlier bind and uses the anchor_level_user background.
        if (appointment.getLevelType() >= 0) {
            levelView.setText(String.valueOf(appointment.getLevel()));
            levelView.setCompoundDrawables(getIconDrawable(levelView.getContext(), R.drawable.wx_level_drawable), null, null, null);
            levelLayout.setBackgroundResource(R.drawable.wx_level);
        } else {
            levelView.setText(levelView.getContext().getString(R.string.level_common, appointment.getLevel()));
            levelView.setCompoundDrawables(null, null, null, null);
            levelLayout.setBackgroundResource(R.drawable.anchor_level_user);
        }
    }
}
