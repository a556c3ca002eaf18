// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: ListView helpers.
package com.netease.nim.uikit.common.ui.listview;

import android.view.View;
import android.widget.ListView;

public class ListViewUtil {
    public static void scrollToBottom(ListView listView) {
        if (listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /** The tag (view holder) of the row showing adapter position index, or null when off screen. */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        View child = listView.getChildAt(index - listView.getFirstVisiblePosition());
        return child == null ? null : child.getTag();
    }
}
