/*
 * Successful-matches tab: before the base handles an insert, each new item is marked as a
 * successful match; removals pass through unchanged.
 */
package com.ellelor.dongdong.match;

import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.model.MatchedItem;

public class MatchedSuccessListFragment extends MatchedListFragment {
    @Override
    public void onRangeChanged(boolean insert, int start, int count) {
        if (insert) {
            for (int i = start; i < start + count; ++i) {
                MatchedItem item = (MatchedItem) dataSource.getItem(i);
                item.setMatchType(BaseMatchItem.MATCH_TYPE_MATCH_SUCCESS);
            }
        }
        super.onRangeChanged(insert, start, count);
    }

}
