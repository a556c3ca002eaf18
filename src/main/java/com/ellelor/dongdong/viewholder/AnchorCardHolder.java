/*
 * Binds an Anchor to a card view. The constructor looks up the child views once, and bind casts
 * its data and passes it to bindAnchor, which fills the avatar, name, place, profession and tag.
 * The avatar view's tag remembers the last requested thumbnail URL, so rebinding the same anchor
 * skips the image reload. Subclasses set text sizes by overriding isLargeText, which the
 * constructor already calls through bindViews. An override therefore must not depend on subclass
 * fields assigned in the subclass constructor.
 */
package com.ellelor.dongdong.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.view.RoundImageView.RoundedImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;

public abstract class AnchorCardHolder extends BaseViewHolder {
    protected RoundedImageView avatarImage;
    private TextView nameText;
    private TextView placeText;
    private TextView stateText;
    private ImageView tagImage;
    private TextView professionText;
    private View levelLayout;

    /**
     * These options are shared by all cards. The default icon shows while loading, for an empty
     * URI and on failure. RGB_565 uses two bytes per pixel and has no alpha. Images are cached on
     * disk.
     */
    private final static DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.anchor_default_icon)   // resource or drawable
            .showImageOnFail(R.drawable.anchor_default_icon)       // resource or drawable
            .showImageOnLoading(R.drawable.anchor_default_icon) // resource or drawable
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
            .cacheOnDisk(true)
            .build();

    public AnchorCardHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /**
     * isGod 1 shows a gender-specific tag, and 3 or 4 show a shared tag. Any other value hides the
     * tag. The hide branch matters because a recycled card keeps the previous tag's visibility.
     */
    private void updateTag(int isGod, boolean isMan) {
        if (isGod == 1){
            tagImage.setImageResource(isMan ? R.drawable.card_mg_tag : R.drawable.card_fg_tag);
            tagImage.setVisibility(View.VISIBLE);
        }else if (isGod == 3 || isGod == 4) {
            tagImage.setImageResource(R.drawable.card_hr_tag);
            tagImage.setVisibility(View.VISIBLE);
        }else {
            tagImage.setVisibility(View.GONE);
        }
    }

    private void bindProfession(Anchor item) {
        professionText.setText(item.getProfession());
    }

    private void bindPlace(Anchor item) {
        // A null or empty place falls back to a fixed string resource, so a recycled card never
        // shows the previous anchor's place.
        if(!TextUtils.isEmpty(item.getPlace())) {
            placeText.setText(item.getPlace());
        } else {
            placeText.setText(R.string.info_card_mars);
        }
    }

    private void bindName(Anchor item) {
        // The size is 14 when isLargeText is true, otherwise 12. With the default true this gives
        // 14.
        nameText.setTextSize(isLargeText() ? 14 : 12);
        nameText.setText(item.getUserName());
    }

    public Drawable loadDrawable(Context context, int resId) {
        // A resource id of 0 returns null without a lookup. Otherwise bounds are set to the
        // minimum size, which a drawable needs when no view sizes it, for example with
        // setCompoundDrawables.
        Drawable drawable = resId == 0 ? null : android.support.v4.content.ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        return drawable;
    }

    public void bindViews(final View v){
        avatarImage = (RoundedImageView) v.findViewById(R.id.anchor_image);
        nameText = (TextView) v.findViewById(R.id.anchor_name);
        placeText = (TextView) v.findViewById(R.id.gender);
        stateText = (TextView) v.findViewById(R.id.anchor_state);
        // The state text is sized here (13 or 11) and hidden. bindAnchor never shows it again.
        stateText.setTextSize(isLargeText() ? 13 : 11);
        stateText.setVisibility(View.GONE);
        tagImage = (ImageView) v.findViewById(R.id.anchor_tag);
        professionText = (TextView) v.findViewById(R.id.profession);
        levelLayout = v.findViewById(R.id.level_layout);
    }

    public void bindAnchor(final Anchor anchor) {
        // Returns quietly with a log entry instead of throwing when the views were never found.
        if (avatarImage == null) {
            LogUtil.e("ViewHolder", "View is destroyed or null");
            return;
        }
        // 仅在头像地址变化时重新加载
        if(avatarImage.getTag() == null || !avatarImage.getTag().equals(anchor.getThumbUrl())) {
            ImageLoader.getInstance().displayImage(anchor.getThumbUrl(), avatarImage, DEFAULT_OPTIONS);
            avatarImage.setTag(anchor.getThumbUrl());
        }


        bindName(anchor);
        bindPlace(anchor);
        bindProfession(anchor);
        // Only an exact "M" counts as male. A null or any other gender selects the other isGod 1
        // tag.
        updateTag(anchor.getIsGod(), "M".equals(anchor.getGender()));

        levelLayout.setVisibility(View.GONE);

    }

    @Override
    public void bind(Object data) {
        // Throws ClassCastException if the adapter passes anything other than an Anchor.
        bindAnchor((Anchor) data);
    }

    /**
     * Defaults to true. Subclasses override it to pick the smaller name and state text sizes.
     */
    protected boolean isLargeText() {
        return true;
    }
}
