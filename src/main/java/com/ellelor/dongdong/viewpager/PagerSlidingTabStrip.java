/*
 * Builds a row of tabs from a ViewPager's adapter and marks the selected one with text colour,
 * scale and an optional underline. setViewPager rebuilds the tabs through populateTabs, and the
 * first selection waits for a layout pass so that onDraw measures real child positions. Later
 * selection changes arrive through onPageSelected, which runs only if the strip is added to the
 * pager as a page-change listener, since setViewPager does not add it. Text size and textEquals
 * are read while tabs are built, so they must be set before setViewPager.
 */
package com.ellelor.dongdong.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;

public class PagerSlidingTabStrip extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	/**
	 * Receives a click on the tab that is already selected; a click on any other tab only moves
	 * the pager.
	 */
	public interface TabClickListener {
		void onTabClick(int index);
	}

	private TabClickListener tabClickListener = null;
	/**
	 * Stays -1 until the first setChosenTab, so before the first layout no click counts as a
	 * repeat click.
	 */
	private int currentTab = -1;
	private final Paint indicatorPaint;

	private int[] backgroundList;
	private boolean showIndicator;
	private int indicatorColor;
	private float textSize = 16f;
	/**
	 * Unselected text is scaled by 1 / selectScale, so 1.25 draws it at 0.8 of full size; the
	 * default 1 leaves every tab the same size.
	 */
	private float selectScale = 1f;
	/**
	 * When true each tab gets weight 1 and shares the width evenly; when false each tab wraps its
	 * text.
	 */
	private boolean textEquals = true;

	private int selectedTextColor;
	private int unselectedTextColor;

	private FrameLayout selectedTab;
	private FrameLayout selectedLayout;
	private TextView selectedTextView;

	private int tabCount;
	private ViewPager viewPager;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		indicatorPaint = new Paint();
		indicatorColor = ContextCompat.getColor(getContext(), R.color.black);
		// onDraw paints the indicator, also on a strip with no background.
		setWillNotDraw(false);

		textSize = 16;
	}

	// type: 1 = FrameLayout, 2 = TextView, 3 = ImageView
	private View findChildByType(FrameLayout parent, int type) {
		View child = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			child = parent.getChildAt(i);
			if (type == 1) {
				if (child instanceof FrameLayout)
					return child;
			} else if (type == 2) {
				if (child instanceof TextView)
					return child;
			} else if (type == 3) {
				if (child instanceof ImageView)
					return child;
			}
		}
		return null;
	}

	/**
	 * Each tab is an outer FrameLayout that takes the strip's width share and handles clicks,
	 * holding a centred wrap-content FrameLayout with the title TextView and, later, the flag.
	 */
	private void addTab(final int position, String title) {
		FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		LayoutParams params = new LayoutParams(textEquals ? LayoutParams.MATCH_PARENT
				: LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, textEquals ? 1f : 0f);
		FrameLayout tab = new FrameLayout(getContext());
		tab.setLayoutParams(params);
		addView(tab);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed per tab, so a click repeats only when it matches currentTab;
				// with no listener set, every click calls setCurrentItem.
				if (tabClickListener != null && currentTab == position) {
					tabClickListener.onTabClick(currentTab);
				} else {
					viewPager.setCurrentItem(position);
				}
			}
		});
		FrameLayout layout = new FrameLayout(getContext());
		layout.setLayoutParams(params_fl);
		tab.addView(layout);

		addTextView(layout, title);
	}

	/**
	 * The flag ImageView is created on first show and placed at the top-end corner of the content
	 * layout.
	 */
	private void showTabFlag(FrameLayout parent, ImageView f) {
		if (f == null) {
			f = addFlagImage(parent);
		}
		f.setVisibility(View.VISIBLE);
	}

	private ImageView addFlagImage(FrameLayout parent) {
		FrameLayout.LayoutParams params_tv = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.END);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.tab_flag);
		imageView.setLayoutParams(params_tv);
		parent.addView(imageView);
		return imageView;
	}

	private void addTextView(FrameLayout parent, String title) {
		FrameLayout.LayoutParams params_tv = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		params_tv.setMargins(10, 10, 10, 10);
		TextView textView = new TextView(getContext());
		textView.setTextSize(textSize);
		textView.setText(title);
		textView.setMaxLines(1);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params_tv);
		parent.addView(textView);
	}

	private void setChosenTab(final int position) {
		// Positions outside the built tabs are ignored, leaving selection and background
		// unchanged.
		if (position < 0 || position >= tabCount) {
			return;
		}
		// The strip background follows the selected position only while backgroundList has an
		// entry for it.
		if (backgroundList != null && position >= 0
				&& position < backgroundList.length) {
			setBackgroundResource(backgroundList[position]);
		}

		final int scount = tabCount;
		for (int i = 0; i < scount; i++) {
			FrameLayout tab_fl = (FrameLayout) getChildAt(i);
			FrameLayout content_fl = (FrameLayout) findChildByType(tab_fl, 1);
			TextView tv = (TextView) findChildByType(content_fl, 2);
			// A tab without a TextView stops the loop before currentTab is updated or a redraw is
			// requested.
			if (tv == null)
				return;
			if (i == position) {
				selectedTextView = tv;
				selectedTab = tab_fl;
				selectedLayout = content_fl;
				tv.setTextColor(selectedTextColor);
				tv.setScaleX(1f);
				tv.setScaleY(1f);
			} else {
				tv.setTextColor(unselectedTextColor);
				tv.setScaleX(1 / selectScale);
				tv.setScaleY(1 / selectScale);
			}
			tv.getPaint().setFakeBoldText(true);
		}
		this.currentTab = position;
		invalidate();
	}

	public void populateTabs() {
		this.removeAllViews();
		// Each page title must be non-null, because toString is called on it.
		this.tabCount = this.viewPager.getAdapter().getCount();
		for (int i = 0; i < this.tabCount; i++) {
			addTab(
					i,
					this.viewPager.getAdapter().getPageTitle(i)
							.toString());
		}
		// Selection runs after the first layout pass, so tab positions and widths are known when
		// onDraw computes the indicator; the listener removes itself so it runs once per populate,
		// using the older removal method below API 16.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						currentTab = viewPager.getCurrentItem();
						setChosenTab(currentTab);
					}
				});
	}

	/**
	 * Colours are only stored here and take effect at the next setChosenTab.
	 */
	public void setTextColors(int selectedColor, int unselectes) {
		this.selectedTextColor = selectedColor;
		this.unselectedTextColor = unselectes;
	}

	public void setTabFlagVisible(int position, boolean isVisible) {
		// position must index an existing tab; hiding removes the flag view, and showing it again
		// creates a new one.
		FrameLayout tab_fl = (FrameLayout) getChildAt(position);
		FrameLayout content_fl = (FrameLayout) findChildByType(tab_fl, 1);
		ImageView flag = (ImageView) findChildByType(content_fl, 3);
		if (isVisible) {
			showTabFlag(content_fl, flag);
		} else {
			if (flag != null) {
				content_fl.removeView(flag);
			}
		}
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!showIndicator) {
			return;
		}
		if (selectedTextView == null) {
			return;
		}

		String text = selectedTextView.getText().toString();
		int padding = 10;
		int gapLen = 0;
		// gapLen becomes the space on each side of the text inside its TextView. Example: TextView
		// width 100 and text width 60 give gapLen 20, so left = tab left + layout left + TextView
		// left + 20 - 10 and right = left + 10 + 100 + 20 + 10, a 140 px bar.
		if (!TextUtils.isEmpty(text)) {
			gapLen = (int) selectedTextView.getPaint().measureText(text);
		}
		// With empty text gapLen stays 0 and the bar starts 10 px before the TextView.
		if (gapLen != 0) {
			gapLen = (selectedTextView.getWidth() - gapLen) / 2;
		}

		int left = selectedTab.getLeft() + selectedLayout.getLeft()
				+ selectedTextView.getLeft() + gapLen - padding;
		int right = left + padding + selectedTextView.getWidth() + gapLen + padding;
		int height = getHeight();
		indicatorPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - 5, right, height, indicatorPaint);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.d("onPageSelected-" + position+" current--"+currentTab);
		this.setChosenTab(position);
	}

	public void setBackgroundList(int[] backgroundList) {
		this.backgroundList = backgroundList;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public void setOnTabClickListener(TabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public void setSelectScale(float selectScale) {
		this.selectScale = selectScale;
	}

	public void setTextEquals(boolean textEquals) {
		this.textEquals = textEquals;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setViewPager(ViewPager vp) {
		// The pager is stored before the adapter check, so it is kept even when this throws.
		this.viewPager = vp;
		if (vp.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		populateTabs();
	}
}
