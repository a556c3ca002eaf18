/*
 * Sizes an anchor card to a grid cell at construction, from the shorter screen side and the column
 * count, and otherwise inherits its binding from AnchorCardHolder.
 */
package com.ellelor.dongdong.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class SquareCellHolder extends AnchorCardHolder {

    public SquareCellHolder(View itemView) {
        super(itemView);
        // The shorter screen side is split into getColumnCount() cells with a 1px gap per column
        // plus one. For example, screenMin 1080 and 2 columns gives (1080 - 3) / 2 = 538 px.
        // getColumnCount runs inside the constructor, so an override must not depend on subclass
        // fields.
        int width = (ScreenUtil.screenMin - 1 * (getColumnCount() + 1)) / getColumnCount();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;
        // Height is 11/12 of the width, truncated to int: 538 gives 493.
        params.height = (int) (width * 11.0f / 12.0f);
    }

    @Override
    protected boolean isLargeText() {
        return false;
    }

    protected int getColumnCount() {
        return 2;
    }
}
