/*
 * Lists videos in a two-column staggered grid inside a pull-to-refresh view, with no header or
 * extra rows; VideoProfileViewHolder binds each cell. Taps open the small-video player with this
 * fragment's data source stored in UserSession. Shown items, taps and tab refreshes are reported
 * to VideoReporter. On refresh, selectedPosition and the data source's current index are compared
 * to decide whether to scroll, and both are then reset to -1.
 */
package com.ellelor.dongdong.main.video;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.WatchSmallVideoActivity;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.BaseListFragment;
import com.ellelor.dongdong.model.BaseMainData;
import com.ellelor.dongdong.model.MainVideoModel;
import com.ellelor.dongdong.report.VideoReporter;
import com.ellelor.dongdong.utils.CommonUtils;

public class VideoListFragment extends BaseListFragment {
    /**
     * -1 means no selection; refreshData compares this value with the data source's current index.
     */
    private int selectedPosition = -1;

    @Override
    protected int getHeaderLayoutRes(int headerRes) {
        return 0;
    }

    @Override
    protected BaseViewHolder<MainVideoModel> createHeaderHolder(int headerRes, View headerView) {
        return null;
    }

    @Override
    protected int getItemLayoutRes(int itemRes) {
        return R.layout.main_video_item;
    }

    @Override
    protected BaseViewHolder<MainVideoModel> createItemHolder(int itemRes, View itemView) {
        return new VideoProfileViewHolder(itemView);
    }

    public VideoListFragment() {
        super(MainVideoModel.class);
    }

    @Override
    public void onItemSelected(int position, BaseMainData model) {
        MainVideoModel videoModel = (MainVideoModel) model;
        onItemShownModel(position, videoModel);
    }

    /**
     * Only items with normal data are reported as watched, by their video id.
     */
    public void onItemShownModel(int position, MainVideoModel model) {
        if (model.isNormalData()) {
            VideoReporter reporter = VideoReporter.getInstance();
            reporter.reportWatch(model.getVideoId());
        }
    }

    @Override
    public void onItemClick(View view, int position, BaseMainData model) {
        MainVideoModel videoModel = (MainVideoModel) model;
        onItemClickModel(view, position, videoModel);
    }

    /**
     * Null, blocked and non-normal items are ignored. A logged-out user gets the login dialog.
     * Otherwise the data source is moved to the tapped position and stored in UserSession before
     * the player starts. The like report runs in both login cases.
     */
    public void onItemClickModel(View view, int position, MainVideoModel model) {
        if (model == null) {
            return;
        }
        if (isBlocked(model)) {
            return;
        }

        if (!model.isNormalData()) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            CommonUtils.showLoginDialog(getActivity());
        } else {
            dataSource.setCurrentIndex(position);
            UserSession.setVideoLoader(dataSource);
            WatchSmallVideoActivity.start(getActivity(), model);
        }
        VideoReporter.getInstance().reportLike(model.getVideoId());
    }

    private void setSelectedPosition(int position) {
        selectedPosition = position;
        dataSource.setCurrentIndex(position);
    }

    @Override
    protected void resetState() {
        super.resetState();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.recyclerview_list, viewGroup, false);
    }

    @Override
    protected void initRecyclerView(final PullToRefreshRecyclerView refreshLayout) {
        refreshLayout.getRefreshableView().setHasFixedSize(true);
        refreshLayout.getRefreshableView().setPadding(1, 1, 1, 1);
        // With gap handling off, the scroll listener below calls invalidateSpanAssignments on
        // every scroll-state change, so spans are reassigned at the next layout.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        refreshLayout.getRefreshableView().setLayoutManager(layoutManager);
        refreshLayout.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.invalidateSpanAssignments();
            }
        });
        refreshLayout.getRefreshableView().addItemDecoration(new VideoItemDecoration());
    }

    private static class VideoItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Together with the 1-pixel list padding, these offsets use 6 pixels across a row, the
            // same 6 that VideoItemViewHolder subtracts before halving. The bottom offset leaves 2
            // pixels between rows.
            outRect.left = 1;
            outRect.right = 1;
            outRect.bottom = 2;
        }
    }

    /**
     * Always false here; a subclass can override it to make onItemClickModel skip some items.
     */
    protected boolean isBlocked(MainVideoModel videoModel) {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected int getExtraItemCount() {
        return 0;
    }

    @Override
    public BaseMainData getData(int position) {
        return getModelAt(position);
    }

    @Override
    public void loadPage(final int position) {
        // The scroll is posted to run later instead of inside this call. Negative positions, such
        // as the -1 reset value, do nothing; any other position is scrolled to the top with zero
        // offset.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (position >= 0) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) refreshLayout.getRefreshableView().getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /**
     * Builds a new MainVideoModel from the position alone on every call.
     */
    public MainVideoModel getModelAt(int position) {
        return new MainVideoModel(position);
    }

    @Override
    public void refreshData() {
        super.refreshData();

        String name = null;
        // The tab name is reported only when the fragment has an owner.
        if (owner != null) {
            name = owner.getTab().getTabInfo().getTabName();
        }
        if (name != null) {
            VideoReporter.getInstance().reportTab(name);
        }

        // Example: if the player moved the data source to index 5 while selectedPosition was -1,
        // the grid scrolls to 5; if the index is still -1, nothing scrolls. Both values are then
        // reset to -1, so the next refresh scrolls only if the index changes again.
        if (selectedPosition != dataSource.getCurrentIndex()) {
            loadPage(dataSource.getCurrentIndex());
        }
        setSelectedPosition(-1);
    }
}
