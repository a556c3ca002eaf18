/*
 * Lets a fragment switch swipe-back and link to the previous fragment.
 */
package com.ellelor.dongdong.view.swipe;

public interface SwipeBackFragment {

	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeEnabled(boolean enabled);

	public SwipeBackFragment getPreSwipeBackFragment();

}
