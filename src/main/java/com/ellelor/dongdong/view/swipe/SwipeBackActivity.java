/*
 * Lets an activity control swipe-back and link to the previous screen.
 */
package com.ellelor.dongdong.view.swipe;

public interface SwipeBackActivity {

	public boolean canSwipeBack();

    SwipeBackLayout getSwipeBackLayout();

    SwipeBackActivity getPreSwipeBackActivity();

}
