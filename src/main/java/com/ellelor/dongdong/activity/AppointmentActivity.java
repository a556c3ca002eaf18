/*
 * Shows the signed-in user's appointments in a pull-to-refresh list whose rows come from a
 * PagedDataLoader of AppointmentModel. The loader builds each request through createPageRequest
 * and reports back through onLoadFinished, onDataChanged and onLoadFailed. Each of these updates
 * the adapter and the empty or error view, relabels the footer, and ends the refresh animation.
 * The adapter is built from the list returned by dataManager.getItems(), and item clicks index
 * into that same list. Loader callbacks are switched on in onResume and off in onPause, and an
 * AVChatEvent of type 0 sets needRefresh so that the next onResume calls reload.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.AppointmentTipDialog;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.home.event.AVChatEvent;
import com.ellelor.dongdong.main.PagedDataLoader;
import com.ellelor.dongdong.model.AppointmentModel;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.viewholder.AppointmentHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own refresh listener, loader listener, view-holder factory and item-event
 * listener, so every callback lands in the methods below.
 */
public class AppointmentActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2, PagedDataLoader.Listener, ViewHolderFactory, BaseRecyclerAdapter.OnItemEventListener {

    private PullToRefreshRecyclerView refreshLayout;
    private View emptyView;
    private TextView errorMainText, errorText;
    private ImageView errorImage;

    /**
     * The last value passed to updateLoadState; it starts false, so the first call with true
     * switches the footer labels.
     */
    private boolean loadFinished = false;
    /**
     * Set on the main thread by onMessageEvent and cleared by onResume before it calls reload.
     */
    private boolean needRefresh = false;

    private PagedDataLoader dataManager;
    private BaseRecyclerAdapter adapter;

    /**
     * Every page request comes from createPageRequest. The loader is told the list is a single
     * page and is given a page size of 0.
     */
    private PagedDataLoader.RequestProvider requestFactory = new PagedDataLoader.RequestProvider() {

        @Override
        public RequestParams createRequest(int pageNo) {
            return AppointmentActivity.this.createPageRequest(pageNo);
        }

        @Override
        public boolean isSinglePage() {
            return true;
        }

        @Override
        public int getPageSize() {
            return 0;
        }

    };

    /**
     * Needs only a Context; the screen reads no extras.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, AppointmentActivity.class);
        context.startActivity(intent);
    }

    /**
     * The footer is relabeled only when hasMore differs from the stored flag. For example, with
     * loadFinished false, a call with true shows the finish labels and stores true, and a second
     * call with true changes nothing.
     */
    private void updateLoadState(boolean hasMore) {

        if (loadFinished != hasMore) {
            updateFooterLabels(hasMore);
            loadFinished = hasMore;
        }
    }

    // 更改下拉刷新view的样式
    private void updateFooterLabels(boolean finished) {

        // The (false, true) arguments pick only the pull-up footer labels, so the pull-down header
        // keeps its own text.
        ILoadingLayout footerLabels = refreshLayout.getLoadingLayoutProxy(false, true);
        if (finished) {
            footerLabels.setPullLabel(getString(R.string.load_finish_label));
            footerLabels.setRefreshingLabel(getString(R.string.load_finish_label));
            footerLabels.setReleaseLabel(getString(R.string.load_finish_label));
            refreshLayout.showHeaderImage(false, false);
        } else {
            footerLabels.setPullLabel(getString(R.string.refreshing_label));
            footerLabels.setRefreshingLabel(getString(R.string.refreshing_label));
            footerLabels.setReleaseLabel(getString(R.string.refreshing_label));
            refreshLayout.showHeaderImage(false, true);
        }
    }

    private void initViews() {

        refreshLayout = findViewById(R.id.pull_to_refresh);
        refreshLayout = findViewById(R.id.pull_to_refresh);
        emptyView = findViewById(R.id.network_error);
        errorMainText = findViewById(R.id.error_main_txt);
        errorImage = findViewById(R.id.error_image);
        errorText = findViewById(R.id.error_txt);
        // BOTH enables pull-down (reset) and pull-up (next page). BOTH also makes
        // getMode().showHeaderLoadingLayout() true in reload.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // Blocks scrolling while a refresh runs, so the list can't move under a pending reset or
        // next-page load.
        refreshLayout.setScrollingWhileRefreshingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        refreshLayout.getRefreshableView().setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        // Tapping the error or empty view retries through reload.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                reload();
            }
        });
    }

    /**
     * Every row has the same view type, the row layout id, so createViewHolder always builds an
     * AppointmentHolder.
     */
    @Override
    public int getItemViewType(int position) {

        return R.layout.my_appointment_item;
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, View view) {

        return new AppointmentHolder(view);
    }

    @Override
    public void onLoadFailed(int code, String msg) {

        // The error view appears only when no rows are loaded; a failed refresh over existing rows
        // leaves them on screen.
        if (getDataCount() == 0) {
            showErrorView(getString(R.string.load_fail), getString(R.string.click_to_reload), R.drawable.match_reload);
        }
        updateLoadState(dataManager.isLoading());
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onItemClick(View view, int position) {

        // The cast holds because the loader is built with AppointmentModel.class. The position
        // indexes the same list the adapter was built from.
        AppointmentModel appointmentModel = (AppointmentModel) dataManager.getItems().get(position);
        String accid = appointmentModel.getUserInfo().getAccid();
        OtherSideInfoActivity.start(AppointmentActivity.this, accid);
    }

    @Override
    public void onItemBound(int position) {

    }

    protected int getDataCount() {

        return dataManager.getItems().size();
    }

    @Override
    public boolean onItemLongClick(View view, int position) {

        return false;
    }

    /**
     * A null or empty string hides its text line, and resId 0 hides the image. For example,
     * onLoadFinished passes (text, null, 0), so only the main line shows.
     */
    public void showErrorView(String mainError, String error, int resId) {

        // The guard turns the call into a no-op if the error layout was not found.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mainError)) {
                errorMainText.setVisibility(View.VISIBLE);
                errorMainText.setText(mainError);
            } else {
                errorMainText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(error)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(error);
            } else {
                errorText.setVisibility(View.GONE);
            }
            if (resId == 0) {
                errorImage.setVisibility(View.GONE);
            } else {
                errorImage.setVisibility(View.VISIBLE);
                errorImage.setImageResource(resId);
            }
        }
    }

    /**
     * An empty result shows a role-specific message with no subtitle and no image. Otherwise a
     * successful load rebinds all rows and hides the error view. In every case the refresh
     * is completed.
     */
    @Override
    public void onLoadFinished(boolean success) {

        if (dataManager.isEmpty()) {
            int resId = UserSession.isAnchor() ? R.string.appointment_empty_anchor : R.string.appointment_empty_user;
            showErrorView(getString(resId), null, 0);
        } else {
            // A failed load over existing rows skips the rebind, so the old rows stay and the
            // error view is still hidden.
            if (success) {
                adapter.notifyDataSetChanged();
            }
            hideEmptyView();
        }
        updateLoadState(dataManager.isLoading());
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onDataChanged(boolean success, int pos, int positionStart) {

        if (success) {
            // Any non-positive pos rebinds all rows. A positive pos inserts rows and passes pos
            // to the recycler view.
            if (pos == 0 || pos <= 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(pos, positionStart);
                refreshLayout.getRefreshableView().scrollToPosition(pos);
            }
        } else {
            // On failure only the row at pos is rebound.
            adapter.notifyItemChanged(pos);
        }
        updateLoadState(dataManager.isLoading());
        refreshLayout.onRefreshComplete();
    }

    /**
     * Every request carries the page number, and accid is added only for a logged-in user.
     */
    protected RequestParams createPageRequest(int pageNo) {

        RequestParams params = new RequestParams("page", pageNo);
        if (UserSession.isLoggedIn()) {
            params.add("accid", UserSession.getAccid());
        }
        return params;
    }

    // Reloads the list when the refresh view is idle
    public void reload() {

        // Any state other than RESET means a refresh is already running, and then the call does
        // nothing at all, not even unhiding the list.
        if (refreshLayout.getState() == PullToRefreshBase.State.RESET) {
            refreshLayout.setVisibility(View.VISIBLE);
            if (!refreshLayout.getMode().showHeaderLoadingLayout()) {
                // This branch resets the loader directly, without the header animation; the other
                // branch starts the header refresh, which then reaches onPullDownToRefresh and the
                // reset.
                dataManager.reset();
            } else {
                refreshLayout.firstRefreshing();
            }
            // The error view is hidden before any result arrives; onLoadFinished or onLoadFailed
            // shows it again if the list is still empty.
            hideEmptyView();
        }
    }

    public void hideEmptyView() {

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightClick() {

        // The right icon is set only for anchors in onCreate, so this tip dialog is reachable only
        // by them.
        new AppointmentTipDialog(this).show();
    }

    /**
     * Order matters: reload needs both refreshLayout and dataManager. The adapter is built from
     * the loader's item list, so the loader must exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setTitleText(getString(R.string.my_appointment));
        if (UserSession.isAnchor()) {
            setRightIcon(R.drawable.award_btn_bg);
        }

        initViews();
        dataManager = new PagedDataLoader<AppointmentModel>(AppointmentModel.class, requestFactory);
        dataManager.setUrl("https://www.app-server.example/dondon/facade/appointment/list");
        adapter = new BaseRecyclerAdapter(this, dataManager.getItems(), this);
        adapter.setOnItemEventListener(this);
        refreshLayout.getRefreshableView().setAdapter(adapter);
        refreshLayout.getRefreshableView().addItemDecoration(new SpacingDecoration());
        reload();
        // The subscription lasts until onDestroy, so events that arrive while the screen is paused
        // still set needRefresh.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AVChatEvent event) {

        // Other event types are ignored.
        if (event.getType() == 0) {
            needRefresh = true;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Paired with the true call in onResume, so this feature code is enabled only while this
        // screen is in the foreground.
        FeatureStateManager.getInstance().setCodeEnabled(16, false);
        // Stops loader callbacks while the screen is paused; onResume registers the listener
        // again.
        dataManager.registerListener(this, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // A pull-down always restarts from the first page via reset.
        dataManager.reset();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // While a load is running, a pull-up starts no second request; it only syncs the footer
        // and ends the pull animation.
        if (!dataManager.isLoading()) {
            dataManager.loadNextPage();
        } else {
            updateLoadState(dataManager.isLoading());
            refreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        FeatureStateManager.getInstance().setCodeEnabled(16, true);
        // Registering before the reload below lets that reload's callbacks reach this activity.
        dataManager.registerListener(this, true);
        // The flag is cleared first, so one event triggers at most one reload call.
        if (needRefresh) {
            this.needRefresh = false;
            reload();
        }
    }

    /**
     * Sides are 12dp. The top inset is 12dp when parent.getChildAdapterPosition(view) is 0 and 1.5dp otherwise. With the
     * 1.5dp bottom inset, adjacent rows sit 1.5 + 1.5 = 3dp apart.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Both insets are converted from dp to pixels once, when the decoration is created.
         */
        private final int outerSpacing = ScreenUtil.dip2px(12);
        private final int innerSpacing = ScreenUtil.dip2px(1.5f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.top = parent.getChildAdapterPosition(view) == 0 ? outerSpacing : innerSpacing;
            outRect.left = outerSpacing;
            outRect.right = outerSpacing;
            outRect.bottom = innerSpacing;
        }

    }

}
