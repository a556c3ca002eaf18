package com.ellelor.dongdong.main.anchor;

import android.view.View;

import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.viewholder.AnchorListHolder;

/**
 * Grid anchor list whose getSpanCount returns 1 and whose items use AnchorListHolder.
 */
public class NormalRankFragment extends GridAnchorFragment {
    @Override
    public int getSpanCount() {
        return 1;
    }
    
    @Override
    protected BaseViewHolder<Anchor> createItemHolder(int type, View layout) {
        return new AnchorListHolder(layout);
    }
}
