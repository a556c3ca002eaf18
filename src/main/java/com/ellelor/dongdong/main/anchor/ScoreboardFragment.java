/*
 * Ranks anchors in a vertical list that refreshes by pulling down from the top. Its header shows
 * the first three cached anchors as cards, and the remaining rows use AnchorHolder. HeaderHolder
 * reads the fragment's dataSource through its owner reference and binds one PositionHolder per
 * card. Taps on those cards go through clickListener, which maps the card's id back to index 0–2
 * and passes that anchor to onItemClick. The first card is laid out large at full row width, and
 * the other two share a row.
 */
package com.ellelor.dongdong.main.anchor;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.viewholder.AnchorCardHolder;
import com.ellelor.dongdong.viewholder.AnchorHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

public class ScoreboardFragment extends AnchorListFragment {

    @Override
    public void initRecyclerView(PullToRefreshRecyclerView recyclerViews) {
        recyclerViews.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViews.getRefreshableView().setHasFixedSize(true);
        recyclerViews.getRefreshableView().setLayoutManager(layoutManager);
    }

    @Override
    protected BaseViewHolder<Anchor> createHeaderHolder(int type, View layout) {
        return new HeaderHolder(this, layout);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    protected BaseViewHolder<Anchor> createItemHolder(int type, View layout) {
        return new AnchorHolder(layout);
    }

    @Override
    protected int getHeaderLayoutRes(int type) {
        return R.layout.scoreboard_header_layout;
    }

    @Override
    protected int getItemLayoutRes(int type) {
        return R.layout.score_anchor_item_layout;
    }

    /**
     * Indexed by PositionHolder's position, so positions must stay within 0–2.
     */
    private static final int[] positionIcons = new int[] {
            R.drawable.score_first_position,
            R.drawable.score_second_position,
            R.drawable.score_third_position
    };

    /**
     * Shared by the three header cards, and ids other than those three map to -1. When the index
     * falls outside the cached items, for example index 2 with only two anchors loaded,
     * onItemClick is not called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.first_item:
                    position = 0;
                    break;
                case R.id.second_item:
                    position = 1;
                    break;
                case R.id.third_item:
                    position = 2;
                    break;
                default:
                    position = -1;
                    break;
            }

            List<Anchor> data = dataSource.getCachedItems();
            if (data == null || position >= data.size() || position < 0){
            }else {
                onItemClick(v, position, data.get(position));
            }
        }
    };

    /**
     * Returns 3, one per header card.
     */
    @Override
    protected int getExtraItemCount() {
        return 3;
    }

    private static class HeaderHolder extends BaseViewHolder<Anchor> {
        private PositionHolder[] holders = new PositionHolder[3];
        /**
         * HeaderHolder is static, so it reaches the fragment's dataSource and clickListener
         * through this explicit reference.
         */
        private final ScoreboardFragment owner;

        HeaderHolder(ScoreboardFragment owner, View itemView) {
            super(itemView);
            this.owner = owner;

            View[] items = new View[] {
                    itemView.findViewById(R.id.first_item),
                    itemView.findViewById(R.id.second_item),
                    itemView.findViewById(R.id.third_item)
            };

            for (int i = 0; i < holders.length; i++) {
                holders[i] = new PositionHolder(items[i], i);
                items[i].setOnClickListener(this.owner.clickListener);
            }
        }

        /**
         * Binds up to the first three entries of the data source and ignores data. Cards beyond
         * the number of loaded anchors are left unbound.
         */
        public void bindAnchors(Anchor data) {
            List<Anchor> anchors = owner.dataSource.getCachedItems();
            for (int i = 0; i < holders.length && i < anchors.size(); i++) {
                holders[i].bindAnchor(anchors.get(i));
            }
        }

        @Override
        public void bind(Anchor data) {
            bindAnchors(data);
        }
    }

    /**
     * Header card for one rank; position picks the rank icon and, through isLargeText, the card
     * size.
     */
    private static class PositionHolder extends AnchorCardHolder {
        private TextView loveView;
        private final int position;
        private ImageView positionTag;

        PositionHolder(View itemView, int position) {
            super(itemView);
            // position is assigned before layoutItem runs, because layoutItem reads it through
            // isLargeText.
            this.position = position;

            loveView = (TextView)itemView.findViewById(R.id.anchor_love);
            positionTag = (ImageView)itemView.findViewById(R.id.position_tag);

            positionTag.setImageResource(positionIcons[position]);
            layoutItem();
        }

        private void layoutItem() {
            // 这里根据屏幕宽度和排名的位置计算要显示的宽度和高度
            int rowItemCount = isLargeText() ? 1 : 2;
            int outMargin = 1;
            // With screenMin 1080, the first card gets (1080 - 2) / 1 = 1078 wide and (int)(1078 *
            // 11 / 12) = 988 high. The others get (1080 - 3) / 2 = 538 wide and 493 high, leaving
            // one unit of margin at each side and between them.
            int width = (ScreenUtil.screenMin - (rowItemCount + 1) * outMargin) / rowItemCount;
            int height = (int)(width * 11f / 12f);

            // 设置给itemView
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = width;
            lp.height = height;

            // love计数要和宽度相匹配
            loveView.setTextSize(isLargeText() ? 14 : 12);
            // The large first card also gets the larger heart icon, to match its 14-size text.
            int loveIcon = isLargeText() ? R.drawable.anchor_item_love_red_large : R.drawable.anchor_item_love_red;
            loveView.setCompoundDrawables(loadDrawable(loveView.getContext(), loveIcon), null, null, null);
        }

        @Override
        public void bindAnchor(Anchor data) {
            super.bindAnchor(data);
            // The love count is formatted into anchor_love_count after the base card binding.
            loveView.setText(loveView.getContext().getString(R.string.anchor_love_count, data.getLoves()));
        }

        @Override
        protected boolean isLargeText() {
            return position == 0;
        }

        @Override
        public void bind(Object data) {
            bindAnchor((Anchor) data);
        }
    }
}
