/*
 * Center bottom-bar view that swaps its icon among normal, selected and reselected images from XML
 * attributes. When the icon's drawable is an AnimationDrawable, it is handed to the shared
 * MatchAnimationHelper. setSelected chooses the image and listener callback by comparing the new
 * flag with the current selected state.
 */
package com.ellelor.dongdong.main.match;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.match.MatchAnimationHelper;

/**
 * 底部tab中间那个特殊的View，中间放了个动画图片
 */
public class BottomMatchView extends FrameLayout {

  private ImageView iconView;

  /**
   * Each resource id is 0 when its attribute is missing.
   */
  private int normalImageRes;
  private int selectedImageRes;
  private int reselectedImageRes;
  private int fallbackImageRes;

  /**
   * Starts at 0, so a first request for resource 0 changes nothing.
   */
  private int currentImageRes;
  private ImageView indicatorView;
  private MatchViewListener listener;

  public BottomMatchView(@NonNull Context context) {
    this(context, null);
  }

  public BottomMatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomMatchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BottomMatchView);
    normalImageRes = ta.getResourceId(R.styleable.BottomMatchView_matchNormalImage, 0);
    selectedImageRes = ta.getResourceId(R.styleable.BottomMatchView_matchSelectedImage, 0);
    reselectedImageRes = ta.getResourceId(R.styleable.BottomMatchView_matchReselectedImage, 0);
    fallbackImageRes = ta.getResourceId(R.styleable.BottomMatchView_matchFallbackImage, 0);
    ta.recycle();
  }

  private void setImageResource(int resId) {
    // Skipping an unchanged resource keeps the running animation from being replaced and
    // registered again.
    if (currentImageRes != resId) {
      iconView.setImageResource(resId);
      currentImageRes = resId;

      Drawable d = iconView.getDrawable();
      // The helper gets the new animation, or null for a static image so it stops tracking the
      // previous one.
      if (d instanceof AnimationDrawable) {
        MatchAnimationHelper.getInstance().setAnimation((AnimationDrawable)d);
      } else {
        MatchAnimationHelper.getInstance().setAnimation((AnimationDrawable)null);
      }
      currentImageRes = resId;
    }
  }

  public void stopAnimation() {
    MatchAnimationHelper.getInstance().release();
  }

  public void setIndicatorVisible(boolean visible) {
    if (indicatorView != null) {
      indicatorView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    iconView = (ImageView) findViewById(R.id.match_icon);
    // setImageResource needs iconView, which is only assigned here after inflation.
    setImageResource(normalImageRes);
    MatchAnimationHelper.getInstance().setImageView(iconView);
    indicatorView = (ImageView) findViewById(R.id.indicatorInside);
  }

  public interface MatchViewListener {
    void onDeselected();
    void onSelected();
    void onReselected();
  }

  public void setMatchViewListener(MatchViewListener listener) {
    this.listener = listener;
  }

  @Override
  public void setSelected(boolean selected) {
    // isSelected still reports the old state because super.setSelected runs last. Selecting twice
    // therefore shows the reselected image and calls onReselected.
    if (selected && isSelected()) {
      setImageResource(reselectedImageRes);
      if (listener != null) {
        listener.onReselected();
      }
    } else if (selected) {
      setImageResource(selectedImageRes);
      if (listener != null) {
        listener.onSelected();
      }
    } else {
      setImageResource(normalImageRes);
      if (listener != null) {
        listener.onDeselected();
      }
    }
    super.setSelected(selected);
  }
}
