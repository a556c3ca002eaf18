/*
 * Sent-matches tab: each inserted item is marked as my match and flagged for forced unread removal
 * before the base handles the range.
 */
package com.ellelor.dongdong.match;

import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.model.MatchedItem;

public class MyMatchListFragment extends MatchedListFragment {
    @Override
    public void onRangeChanged(boolean insert, int start, int count) {

        // Runs before the base call, so the tag and flag are set before any redraw.
        if (insert) {
            for (int i = start; i < start + count; ++i) {
                MatchedItem item = (MatchedItem) dataSource.getItem(i);
                item.setMatchType(BaseMatchItem.MATCH_TYPE_MY_MATCH);
                item.setForceRemoveUnread(true);
            }
        }

        super.onRangeChanged(insert, start, count);
    }
}
