/*
 * Shows a list of strings, with each item used directly as its text.
 */
package com.ellelor.dongdong.view.scrolltextview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class ScrollTextView extends BaseScrollTextView<String> {

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String getItemText(List<String> items, int position) {
		// Positions outside the list, or a null list, give an empty string instead of an
		// exception.
		if (items != null
				&& position >= 0
				&& position < items.size()) {
			return items.get(position);
		}
		return "";
	}

}
