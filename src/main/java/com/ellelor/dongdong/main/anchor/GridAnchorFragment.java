/*
 * Two-column grid of anchors built on AnchorListFragment. Through the span lookup, the banner row
 * and the header row, when present, span both columns. Every other entry takes one column, uses
 * the square cell layout and gets fixed spacing.
 */
package com.ellelor.dongdong.main.anchor;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.viewholder.SquareCellHolder;

public class GridAnchorFragment extends AnchorListFragment {

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // With both a banner and a header, positions 0 and 1 span the full width; with only a
            // header, it is position 0. hasHeader is false unless a subclass overrides it.
            if ((hasBanner() && position == 0)
                    || (hasHeader() && position == (hasBanner() ? 1 : 0))) {
                return getSpanCount();
            }
            return 1;
        }
    };

    @Override
    protected void initRecyclerView(PullToRefreshRecyclerView recyclerView) {
        // The span count comes from getSpanCount so this layout and loadPage's scroll shift agree.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getContext(), getSpanCount(), GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.getRefreshableView().setLayoutManager(gridLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.getRefreshableView().setHasFixedSize(true);
        recyclerView.getRefreshableView().addItemDecoration(new GridSpacingDecoration());
    }

    @Override
    protected BaseViewHolder<Anchor> createItemHolder(int viewType, View itemView) {
        return new SquareCellHolder(itemView);
    }

    @Override
    protected int getItemLayoutRes(int viewType) {
        return R.layout.normal_anchor_item_layout;
    }

    @Override
    protected int getExtraItemCount() {
        return 0;
    }

    @Override
    public int getSpanCount() {
        // Two columns, which also makes loadPage shift its target position by 1.
        return 2;
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Pixel offsets per cell: 1 on each side, so neighbouring cells sit 2 apart, and 2
            // below each row.
            outRect.left = 1;
            outRect.right = 1;
            outRect.bottom = 2;
        }
    }
}
