/*
 * Lets a ViewPager block sideways drags in one or both directions and report taps and long swipes.
 * dispatchTouchEvent records the down point, then swallows move events that travel mostly sideways
 * in a blocked direction. On release it calls the listener: onTap for short touches, and
 * onSwipeRight or onSwipeLeft for long drags. With both flags true, events pass straight through
 * with no callbacks.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DDViewPager extends ViewPager {
	/**
	 * downX moves to each passed move position, so deltaX measures one step at a time, while
	 * downX2 keeps the original down point for swipe length and angle.
	 */
	private float downX;
	private float downX2;
	private float downY;
	private long downTime;
	private boolean leftScrollable = true;
	private boolean rightScrollable = true;
	private OnPageTouchListener touchListener;

	public DDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!leftScrollable){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downX2 = ev.getX();
				downY = ev.getY();
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = ev.getX() - downX;
				// Steps under 40 px pass through unchanged.
				if(Math.abs(deltaX) < 40){
					return super.dispatchTouchEvent(ev);
				}
				float dis = Math.abs(downX2 - ev.getX());
				float disY = Math.abs(downY - ev.getY());
				// An atan(disY/dis) under 0.52 rad means the drag from the down point is mostly
				// horizontal. For example, dis 100 with disY 40 gives 0.38 and is blocked, while
				// disY 80 gives 0.67 and passes. Returning false keeps the move from the pager and
				// its children.
				if(!rightScrollable && deltaX > 0 && Math.abs(Math.atan(disY/dis)) < 0.52){
					return false;
				}
				if(deltaX < 0 && Math.abs(Math.atan(disY/dis)) < 0.52){
					return false;
				}
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				if(!rightScrollable){
					// A touch under 200 ms that moves under 40 px each way counts as a tap.
					// Otherwise, a rightward drag of over 400 px from the down point reports
					// onSwipeRight.
					if((System.currentTimeMillis() - downTime) < 200 && Math.abs(downY - ev.getY()) < 40 && Math.abs(downX2 - ev.getX()) < 40){
						if(touchListener != null){
							touchListener.onTap();
						}
						break;
					}
					if(ev.getX() - downX2 > 400){
						if(touchListener != null){
							touchListener.onSwipeRight();
						}
					}
					break;
				}
				if((System.currentTimeMillis() - downTime) < 200 && Math.abs(downY - ev.getY()) < 40 && Math.abs(downX2 - ev.getX()) < 40){
					if(touchListener != null){
						touchListener.onTap();
					}
					break;
				}
				// A leftward drag of over 400 px reports onSwipeLeft.
				if(downX2 - ev.getX() > 400){
					if(touchListener != null){
						touchListener.onSwipeLeft();
					}
				}
				break;
			default:
				break;
			}

			return super.dispatchTouchEvent(ev);
		}
		// In this branch only rightward sideways drags are blocked, and only onTap and
		// onSwipeRight are reported.
		if(!rightScrollable){
			float deltaX;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downX2 = ev.getX();
				downY = ev.getY();
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				deltaX = ev.getX() - downX;
				if(Math.abs(deltaX) < 40){
					return super.dispatchTouchEvent(ev);
				}
				float dis2 = Math.abs(downX2 - ev.getX());
				float disY2 = Math.abs(downY - ev.getY());
				if(deltaX > 0 && Math.abs(Math.atan(disY2/dis2)) < 0.52){
					return false;
				}
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
				if((System.currentTimeMillis() - downTime) < 200 && Math.abs(downY - ev.getY()) < 40 && Math.abs(downX2 - ev.getX()) < 40){
					if(touchListener != null){
						touchListener.onTap();
					}
					break;
				}
				if(ev.getX() - downX2 > 400){
					if(touchListener != null){
						touchListener.onSwipeRight();
					}
				}
				break;
			default:
				break;
			}

			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setLeftScrollble(boolean scrollble){
		leftScrollable = scrollble;
	}

	public void setRightScrollble(boolean scrollble){
		rightScrollable = scrollble;
	}

	public void setTouchListener(OnPageTouchListener touchListener){
		this.touchListener = touchListener;
	}

	public interface OnPageTouchListener{
		void onSwipeRight();
		void onSwipeLeft();
		void onTap();
	}
}
