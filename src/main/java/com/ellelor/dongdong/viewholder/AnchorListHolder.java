/*
 * A single-column list variant of the square cell holder with large text. It overrides only the
 * column count and the text size.
 */
package com.ellelor.dongdong.viewholder;

import android.view.View;

public class AnchorListHolder extends SquareCellHolder {
    public AnchorListHolder(View v) {
        super(v);
    }

    @Override
    protected boolean isLargeText() {
        return true;
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }
}
