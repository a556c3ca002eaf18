package com.ellelor.dongdong.view.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;

import java.util.List;

/**
 * Wraps an activity's content view so it can be dragged to the right. Once it is fully off screen,
 * the fragment manager's popBackStack() is called or the activity is finished.
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * Fraction of the width, where 0.5 is half. A release past it dismisses the view, and crossing
	 * it fires onScrollThresholdReached.
	 */
	private float scrollThreshold = .5f;

	/**
	 * A release with horizontal velocity above this dismisses the view, whatever the distance.
	 */
	private float velocityThreshold = 500;

	/**
	 * The top byte, 0x99, is the maximum scrim alpha; drawScrim scales it by scrimOpacity.
	 */
	private int scrimColor = 0x99000000;

	/**
	 * 0 with the content at left 0, 1 when it is shifted a full width; scrimOpacity is always 1
	 * minus it.
	 */
	private float scrollPercent;
	private float scrimOpacity;

	private ViewDragHelper dragHelper;
	private Drawable shadowDrawable;

	private View contentView;
	/**
	 * Last left position from the drag, reapplied in onLayout so a relayout mid-drag keeps the
	 * view where it was.
	 */
	private int leftOffset;

	private Fragment fragment;
	private FragmentActivity activity;
	private List<SwipeListener> listeners;

	/**
	 * Set only while onLayout runs; requestLayout ignores calls made in that window.
	 */
	private boolean inLayout = false;
	private boolean enableGesture = true;
	private boolean preLayoutScrollable = false;
	private boolean hasShadow = true;

	/**
	 * Reused by drawShadow so no Rect is allocated per frame.
	 */
	private Rect tmpRect = new Rect();

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context) {
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(1);

		// 设置ViewGroup背景的阴影
		setHasShadow(true);
		// 设置滑动过程中下一个View可以滚动
		setPreLayoutScrollable(true);
	}

	/**
	 * 自己处理阴影、遮罩
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Only the content view gets the shadow and scrim; other children draw normally.
		final boolean drawContent = child == contentView;
		// 先画出view
		boolean ret = super.drawChild(canvas, child, drawingTime);
		// 然后在上面覆盖一个带阴影的view
		if (scrimOpacity > 0 && drawContent && dragHelper.getViewDragState() != 0) {
			if (hasShadow) {
				// 画出阴影部分
				drawShadow(canvas, child);
			}
			// 画出遮罩部分
			drawScrim(canvas, child);
		}
		return ret;
	}

	/**
	 * 画出阴影部分
	 */
	private void drawShadow(Canvas canvas, View child) {
		final Rect childRect = tmpRect;
		child.getHitRect(childRect);
		// 按照指定的位置绘画一个 shadowDrawable,该shadowDrawable即上文选择的图片资源.
		// 并对绘画的效果设置透明度.该透明度值是根据用户拉动滑动块的位置而定
		shadowDrawable.setBounds(
		        childRect.left - shadowDrawable.getIntrinsicWidth(),
		        childRect.top, childRect.left, childRect.bottom);
		// The shadow fades as the view moves. At scrollPercent 0.25 the alpha is 255 * 0.75 = 191.
		shadowDrawable.setAlpha((int) (0xff * scrimOpacity));
		shadowDrawable.draw(canvas);
	}

	/**
	 * 画出遮罩部分
	 */
	private void drawScrim(Canvas canvas, View child) {
		// 通过位移的因子值,计算出alpha通道值
		// 根据计算的alpha通道值和设置的底色构成了一个画面.随着拉动的位移不同,阴影的效果有深浅之分.
		final int baseAlpha = (scrimColor & 0xff000000) >>> 24;
		// With scrimOpacity 0.5, alpha = 0x99 (153) * 0.5 = 76; the RGB part of scrimColor is
		// kept.
		final int alpha = (int) (baseAlpha * scrimOpacity);
		final int color = alpha << 24 | (scrimColor & 0xffffff);
		// Limits the scrim to the strip left of the child, the area it has uncovered.
		canvas.clipRect(0, 0, child.getLeft(), getHeight());
		canvas.drawColor(color);
	}

	@Override
	public void computeScroll() {
		// Recomputed here as well as in the position callback, so it matches scrollPercent on
		// every scroll pass.
		scrimOpacity = 1 - scrollPercent;
		// 通过dragHelper开启动画
		// 实现了此方法之后。我们可以通过dragHelper在滑动过程中改变view的透明度或者其他属性，在视觉上制造出差异。
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With gestures off, events go to the children untouched.
		if (!enableGesture) {
			return false;
		}
		try {
			// 由它决定拦截点击事件
			return dragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The exception is swallowed and the event is left to the children.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture) {
			return false;
		}
		// 交给dragHelper去分发事件
		dragHelper.processTouchEvent(event);
		// Consumes every event while gestures are on, so the rest of the gesture keeps arriving
		// here.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		if (contentView != null) {
			// Only contentView is laid out, shifted by leftOffset; other children are not
			// positioned here.
			contentView.layout(leftOffset, t, leftOffset + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		}
		inLayout = false;
	}

	@Override
	public void requestLayout() {
		// Drops layout requests raised during onLayout, so laying out the child cannot trigger
		// another pass.
		if (!inLayout) {
			super.requestLayout();
		}
	}


	/**
	 * Drag callback that handles capture, release and position changes of the content view.
	 */
	private class DragCallback extends ViewDragHelper.Callback {

		/**
		 * try capturing view if satisfies the conditions
		 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 能否响应点击事件,就交给dragHelper自己决定
			// 若当前决定捕获点击事件，则在这里进行其他处理
			boolean ret = dragHelper.isEdgeTouched(1, pointerId);
			// On capture, listeners get state 1. The view behind is prepared: a hidden previous
			// fragment view is shown, or the activity window is made translucent.
			if (ret) {
				// callback listeners
				if (listeners != null && !listeners.isEmpty()) {
					for (SwipeListener listener : listeners) {
						// 回调此方法
						listener.onDragStateChanged(1);
					}
				}
				if (fragment != null) {
					SwipeBackFragment fragmentBack = (SwipeBackFragment) fragment;
					Fragment preFragment = (Fragment) fragmentBack
							.getPreSwipeBackFragment();
					// 如果下一个View的Fragment要滑动，下一个View就设置Visibility = VISIBLE
					if (preFragment != null && preFragment.getView() != null
							&& preFragment.getView().getVisibility() != View.VISIBLE) {
						preFragment.getView().setVisibility(View.VISIBLE);
					}
				} else if (activity != null) {
					// make activity's window translucent
					TranslucentUtils.makeTranslucent(activity);
				}
			}
			return ret;
		}

		/**
		 * Called when the drag state changes; closes the fragment or activity
		 * once the content view has been swiped out completely.
		 **/
		@Override
		public void onViewDragStateChanged(int edgeFlags) {
			super.onViewDragStateChanged(edgeFlags);
			// Listeners get every state change along with the current scrollPercent.
			if (listeners != null && !listeners.isEmpty()) {
				for (SwipeListener listener : listeners) {
					// 回调此方法
					listener.onScrollPositionChanged(edgeFlags, scrollPercent);
				}
			}
			// Closes only when the state becomes 0 with the view a full width or more to the
			// right.
			if (edgeFlags == 0
					&& scrollPercent >= 1) {
				if (fragment != null && !fragment.isDetached()) {
					SwipeBackFragment fragmentBack = (SwipeBackFragment) fragment;
					// getPreSwipeBackFragment() must be non-null here. Swipe is enabled on both
					// fragments around the popBackStack() call and disabled again after it.
					fragmentBack.getPreSwipeBackFragment().setSwipeEnabled(true);
					fragmentBack.setSwipeEnabled(true);
					fragment.getFragmentManager().popBackStack();
					fragmentBack.setSwipeEnabled(false);
					fragmentBack.getPreSwipeBackFragment().setSwipeEnabled(false);
				} else if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}

		/**
		 * Makes onScrollThresholdReached fire once per crossing; scrollPercent must drop below
		 * scrollThreshold before it can fire again.
		 */
		private boolean wasBelowThreshold;

		/**
		 * get value when view position change
		 */
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (scrollPercent < scrollThreshold && !wasBelowThreshold) {
				wasBelowThreshold = true;
			}
			// Fires only in state 1. The check sees scrollPercent from the previous move, since it
			// is updated below.
			if (listeners != null && !listeners.isEmpty()
					&& dragHelper.getViewDragState() == 1
					&& scrollPercent >= scrollThreshold && wasBelowThreshold) {
				wasBelowThreshold = false;
				for (SwipeListener listener : listeners) {
					listener.onScrollThresholdReached();
				}
			}
			// 设置用于遮罩
			if (changedView == contentView) {
				// Left 270 on a 1080-wide view gives scrollPercent 0.25 and scrimOpacity 0.75.
				scrollPercent = Math.abs(left / (float) contentView.getWidth());
				scrimOpacity = 1 - scrollPercent;
				leftOffset = left;
				// invalidate everytime when finger moving
				invalidate();
			}
		}

		/**
		 * get notification that given view has been released and detected view
		 * state
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final int childWidth = releasedChild.getWidth();
			int left = 0;
			// A fast fling or a release past scrollThreshold sends the view off; anything else
			// returns it to left 0.
			if (xvel > velocityThreshold || scrollPercent > scrollThreshold) {
				// Targets one past the child width so the close check, which needs scrollPercent
				// of at least 1, can pass.
				left = childWidth + 1;// 设置消失的临界值(只需要设置一个，另一个不能滑动)
			}
			// 回调此方法进行处理
			dragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		/**
		 * constrain the position of the view that will be captured. top = 0,
		 * bottom = 0, left = 0, right = 0 or some other min/max value
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps left within 0 to width: no dragging left of the start, nor past one full
			// width.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		// always 0: no drag range on this axis
		@Override
		public int getViewVerticalDragRange(View childView) {
			return 0;
		}

		@Override
		public int getViewHorizontalDragRange(View childView) {
			// drag range is non-zero only when swiping back is allowed
			int dragEdgeLeft = 0;
			// Fragments can always be swiped; activities only when canSwipeBack() is true. A
			// return of 0 leaves no horizontal range.
			if (fragment != null) {
				dragEdgeLeft = 1;
			} else if (activity != null && ((SwipeBackActivity) activity).canSwipeBack()) {
				dragEdgeLeft = 1;
			}
			return dragEdgeLeft;
		}
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	public void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
		if (hasShadow) {
			// The drawable is loaded only when enabling; with hasShadow false, drawShadow is not
			// called.
			shadowDrawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.swipeback_shadow_left);
		}
	}

	public void setPreLayoutScrollable(boolean preLayoutScrollable) {
		this.preLayoutScrollable = preLayoutScrollable;
	}

	public void setScrollThreshold(float threshold) {
		scrollThreshold = threshold;
	}

	public void setVelocityThreshold(float threshold) {
		velocityThreshold = threshold;
	}

	private void setContentView(View view) {
		contentView = view;
	}

	private SwipeBackLayout getPreSwipeBackLayout() {
		if (fragment != null) {
			return ((SwipeBackFragment) fragment).getPreSwipeBackFragment().getSwipeBackLayout();
		}
		return ((SwipeBackActivity) activity).getPreSwipeBackActivity().getSwipeBackLayout();
	}

	public void attachToActivity(FragmentActivity activity) {
		this.activity = activity;
		// Keeps the theme's window background on the moved content, which now sits inside this
		// layout.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		// 获取window的背景
		int background = a.getResourceId(0, 0);
		a.recycle();
		// Reparents the view: the decor's first child moves into this layout, and this layout
		// takes its place in the decor.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// 取得decor中的contentView
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		// 使decorChild的背景等于decor默认的背景
		decorChild.setBackgroundResource(background);
		// 移除decorChild
		decor.removeView(decorChild);
		// 把decorChild添加给当前View
		addView(decorChild);
		setContentView(decorChild);
		// 再次把自身添加到decor
		decor.addView(this);
	}

	/**
	 * Listener for swipe events of the content view.
	 */
	public interface SwipeListener {

		/**
		 * Invoke when state change
		 *
		 * @param state   flag to describe scroll state
		 * @param percent scroll percent of this view
		 */
		void onScrollPositionChanged(int state, float percent);

		/**
		 * Invoke when scroll percent over the threshold for the first time
		 */
		void onScrollThresholdReached();

		/**
		 * Called when drag status changed
		 *
		 * @param state flag to describe scroll state
		 */
		void onDragStateChanged(int state);
	}

}
