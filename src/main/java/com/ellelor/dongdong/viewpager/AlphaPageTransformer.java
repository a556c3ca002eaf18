/*
 * Fades each page by its offset from the centre: opaque at position 0, linearly more transparent
 * toward -1 and 1, and invisible beyond them.
 */
package com.ellelor.dongdong.viewpager;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position) {

		if (position < -1) {
			view.setAlpha(0);
		} else if (position < 0) {
			view.setAlpha(position + 1);
		} else if (position < 1) {

			view.setAlpha(1-position);
		} else {
			view.setAlpha(0);
		}
	}

}
