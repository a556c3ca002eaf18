/*
 * Renders one bottom tab: it inflates a title, icon and indicator layout centered inside itself
 * and fills it from XML attributes held in a TabInfo2. setTabInfo can replace that content later.
 * setSelected copies the selected state onto the title and onto an optional linked view.
 */
package com.ellelor.dongdong.main.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class BottomTabView extends RelativeLayout {

  private TextView titleView;
  private ImageView iconView;
  private float textSize;
  private ImageView indicatorView;
  /**
   * Non-null after construction, because readAttributes creates it before initView uses it.
   */
  private TabInfo2 tabInfo;
  private Context context;
  /**
   * Optional outside view whose selected state follows this tab's; null means none.
   */
  private View linkageView;

  public BottomTabView(Context context) {
    this(context, null);
  }

  public BottomTabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Attributes must be read first, since initView applies textSize and tabInfo.
    readAttributes(attrs);
    initView();
  }

  private void initView() {
    // Inflating with a null root drops the layout's own root params, so WRAP_CONTENT centered
    // params are set by hand.
    View root = LayoutInflater.from(context).inflate(R.layout.bottom_tab_item, null);
    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    root.setLayoutParams(layoutParams);
    addView(root);

    titleView = (TextView) root.findViewById(R.id.tab_title);
    iconView = (ImageView) root.findViewById(R.id.tab_img);
    indicatorView = (ImageView) root.findViewById(R.id.tab_indicator);

    // A size of 0 means no attribute was given, and the layout's own text size is kept.
    if (textSize > 0) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    setTabInfo(tabInfo);
  }

  private void readAttributes(AttributeSet attrs) {
    // textSize is still 0 here, so the converted default is 0 px and only the btvTitleSize
    // attribute can make it positive.
    textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTabView);

    textSize = ta.getDimension(R.styleable.BottomTabView_btvTitleSize, textSize);
    if (tabInfo == null) {
      tabInfo = new TabInfo2();
    }

    // Missing attributes leave 0 or null, which setTabInfo treats as not set.
    tabInfo.iconResId = ta.getResourceId(R.styleable.BottomTabView_btvIcon, 0);
    tabInfo.title = ta.getString(R.styleable.BottomTabView_btvTitle);
    tabInfo.textColorResId = ta.getResourceId(R.styleable.BottomTabView_btvTitleColor, 0);
    tabInfo.indicatorResId = ta.getResourceId(R.styleable.BottomTabView_btvIndicator, 0);

    ta.recycle();
  }

  public static class TabInfo2 {
    String title;
    int iconResId;
    int textColorResId;
    int indicatorResId;
  }

  public void setTabInfo(TabInfo2 tabInfo) {
    this.tabInfo = tabInfo;
    if (this.tabInfo != null) {
      // The indicator resource is applied unconditionally, unlike the color and icon below, which
      // are only applied when non-zero.
      indicatorView.setImageResource(this.tabInfo.indicatorResId);

      if (this.tabInfo.textColorResId != 0) {
        titleView.setTextColor(ContextCompat.getColor(context, this.tabInfo.textColorResId));
      }
      // An empty title leaves the title view's visibility as the layout defines it.
      if (!TextUtils.isEmpty(this.tabInfo.title)) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(this.tabInfo.title);
      }

      if (this.tabInfo.iconResId != 0) {
        Drawable drawable = ContextCompat.getDrawable(context, this.tabInfo.iconResId);
        iconView.setImageDrawable(drawable);
      }
    }
  }

  public void setIndicatorVisible(boolean visible) {
    // INVISIBLE rather than GONE keeps the indicator's space, so the tab content does not move.
    indicatorView.setVisibility(visible ? VISIBLE : INVISIBLE);
  }

  public void setLinkageView(View linkageView) {
    this.linkageView = linkageView;
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // The title and linked view are updated with the same flag, so all three change selection
    // state together.
    titleView.setSelected(selected);
    if (null != linkageView) {
      linkageView.setSelected(selected);
    }
  }
}
