/*
 * Base holder for match cards. It sizes the item width from the screen, sets the cover image ratio
 * and loads the item's cover URL through Universal Image Loader. Subclasses supply the two ratios,
 * and bind casts the bound object to T before calling bindItem.
 */
package com.ellelor.dongdong.main.match;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.view.RoundImageView.RatioRoundedImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 基类
 */
public abstract class BaseMatchViewHolder<T extends BaseMatchItem> extends BaseViewHolder {

  protected RatioRoundedImageView coverImage;

  /**
   * Shared by all holders: one drawable serves as the empty, failure and loading image. RGB_565
   * uses 2 bytes per pixel instead of 4.
   */
  private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
      .showImageForEmptyUri(R.drawable.anchor_banner_default_bg)
      .showImageOnFail(R.drawable.anchor_banner_default_bg)
      .showImageOnLoading(R.drawable.anchor_banner_default_bg)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
      .cacheOnDisk(true).build();

  public BaseMatchViewHolder(View itemView) {
    super(itemView);
    bindViews(itemView);
  }

  private void bindViews(View view) {
    // Runs from the constructor, so subclass overrides execute before subclass fields are set. A
    // ratio of 0 or less keeps the layout width. For example, 0.88 with screenMin 1080 gives
    // 950.4, stored as 950 px.
    if (getScreenWidthRatio() > 0) {
      float ratio = getScreenWidthRatio();
      float width = ScreenUtil.screenMin * ratio;
      view.getLayoutParams().width = (int) width;
    }
    coverImage = (RatioRoundedImageView) view.findViewById(R.id.item_img);
    coverImage.setRatio(getImageRatio());
    // Clicks on the top area go to the holder itself as the listener.
    view.findViewById(R.id.card_top_layout).setOnClickListener(this);
  }


  public abstract float getScreenWidthRatio();

  public abstract float getImageRatio();
  
  public void bindItem(T item) {
    if (coverImage == null) {
      LogUtil.e("ViewHolder", "View is destroyed or null");
      return;
    }

    // The generated URL is written back to the item, so later binds reuse it instead of picking
    // another random image.
    if (TextUtils.isEmpty(item.getCover())) {
      item.setCover(CommonUtils.getRandomImageUrl());
    }

    // The tag holds the last URL requested for this view, so rebinding a recycled holder to the
    // same cover skips a reload.
    if (coverImage.getTag() == null || !coverImage.getTag().equals(item.getCover())) {
      ImageLoader.getInstance().displayImage(item.getCover(), coverImage, options);
      coverImage.setTag(item.getCover());
    }

  }

  @Override
  public void bind(Object o) {
    bindItem((T)o);
  }
}
