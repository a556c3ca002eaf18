/*
 * Loads a user's dynamic feed page by page into a pull-to-refresh RecyclerView, keeping every
 * received item in one DynamicInfo whose list the adapter shows. Pulling down calls refresh, which
 * clears the data and requests page 1. Pulling up or reaching the last item requests pageIndex +
 * 1, and each response appends the page, marks the end or switches the page state. The loading
 * flag lets only one request run until finishRefresh or refresh clears it. setPageState decides
 * which of the list, error view and no-data text is visible, and setRequestParams supplies the
 * user id and url that requestPage sends.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.DynamicAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.main.ContentFragment2;
import com.ellelor.dongdong.model.DynamicChangeEvent;
import com.ellelor.dongdong.model.DynamicInfo;
import com.ellelor.dongdong.model.DynamicItem;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.List;

/**
 * 分页加载动态列表，只是把数据缓存并更新到list里面。
 */
public abstract class BaseDynamicListFragment extends ContentFragment2 implements PullToRefreshBase.OnRefreshListener2 {

    protected TextView noDataText;
    protected PullToRefreshRecyclerView recyclerView;
    protected View networkErrorView;
    private TextView errorMainText;
    private TextView errorText;
    private ImageView errorImage;

    /**
     * Last requested page state, kept even while the views are missing so onActivityCreated can
     * apply it.
     */
    private int state;
    private String url;
    private String userId;
    private DynamicInfo dynamicInfo;

    private DynamicAdapter adapter;

    /**
     * Pages appended since the last refresh; the next request asks for pageIndex + 1, so the first
     * one asks for page 1.
     */
    private int pageIndex = 0;
    private boolean loading = false;
    /**
     * Set when a page comes back short, or empty after the first page; stops further loading from
     * the end.
     */
    private boolean noMoreData = false;

    /**
     * Reaching the last item starts a refresh from the end only when more data may exist, no
     * refresh is running and the current mode shows a footer.
     */
    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (noMoreData) {
                return;
            }
            if (recyclerView.isRefreshing()) {
                return;
            }
            if (recyclerView.getMode().showFooterLoadingLayout()) {
                recyclerView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                recyclerView.setRefreshing(true);
            }
        }
    };

    private void handleDynamicInfo(DynamicInfo result) {
        finishRefresh();
        // A null result, a null list and an empty list are all treated as empty.
        if (result == null || result.getList() == null || result.getList().isEmpty()) {
            //加载全部，或者没数据
            handleEmptyResult();
        } else {
            appendDynamicInfo(result);
        }
    }

    private void appendDynamicInfo(DynamicInfo result) {
        setPageState(3);
        // A page shorter than the page size is the last one, e.g. pageSize 20 with 12 items sets
        // noMoreData, while a full page of 20 leaves it false.
        noMoreData = result.getList().size() < result.getPageSize();
        pageIndex++;
        // The first page's object becomes the stored DynamicInfo; later pages append their items
        // to its list and update its pageSize.
        if (dynamicInfo == null) {
            dynamicInfo = result;
        } else {
            dynamicInfo.setPageSize(result.getPageSize());
            for (DynamicItem dynamicItem : result.getList()) {
                dynamicInfo.getList().add(dynamicItem);
            }
        }
        // onDataUpdated runs before the adapter receives the list and redraws.
        onDataUpdated();
        adapter.setItems(dynamicInfo.getList());
        adapter.notifyDataSetChanged();
    }

    private void requestPageOnce(final int page) {
        // Drops the call while a request is outstanding; finishRefresh clears the flag on the
        // success, failure and missing-user paths, and refresh clears it too.
        if (loading) {
            return;
        }
        loading = true;
        requestPage(page);
    }

    @Override
    public void retryLoad() {
        if (recyclerView != null) {
            recyclerView.getRefreshableView().scrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Applies any state recorded before the views existed.
        setPageState(state);
    }

    private void initViews() {
        noDataText = (TextView) findView(R.id.no_dynamic_data_text);
        initRecyclerView();
        initErrorViews();
        initTopDivider();
    }

    private void initRecyclerView() {
        recyclerView = (PullToRefreshRecyclerView) findView(R.id.recycler_view);
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        recyclerView.setScrollingWhileRefreshingEnabled(false);
        recyclerView.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getRefreshableView().setLayoutManager(manager);
        // The adapter outlives view recreation: only its first creation triggers the initial
        // refresh, and a recreated view reattaches the same adapter.
        if (adapter == null) {
            adapter = new DynamicAdapter(getContext());
            recyclerView.firstRefreshing();
        }
        recyclerView.setOnLastItemVisibleListener(lastItemListener);
        recyclerView.getRefreshableView().setAdapter(adapter);
    }

    private void initTopDivider() {
        //让分割线获取焦点
        View topDivider = findView(R.id.top_divider);
        topDivider.setFocusable(true);
        topDivider.setFocusableInTouchMode(true);
        topDivider.requestFocus();
    }

    private void initErrorViews() {
        networkErrorView = findView(R.id.network_error);
        networkErrorView.setVisibility(View.GONE);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view restarts loading with the first-refresh animation.
                recyclerView.firstRefreshing();
            }
        });
        errorMainText = (TextView) findView(R.id.error_main_txt);
        errorText = (TextView) findView(R.id.error_txt);
        errorImage = (ImageView) findView(R.id.error_image);
    }

    private void showLoadFailed() {
        finishRefresh();
        setPageState(1);
    }

    private void handleEmptyResult() {
        // On the first page an empty result clears the data and shows the no-data state; on later
        // pages it only marks the end.
        if (pageIndex == 0) {
            clearDynamicInfo();
            setPageState(2);
        } else {
            noMoreData = true;
        }
    }

    public void showErrorView(String mainText, String text, int iconResId) {
        if (null != networkErrorView) {
            networkErrorView.setVisibility(View.VISIBLE);
            errorMainText.setText(mainText);
            errorText.setText(text);
            errorImage.setImageResource(iconResId);
        }
    }

    public void hideNetworkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Codes: 1 is load failure, 2 is no data, 4 hides the list, error view and no-data text, and
     * any other value (3 once data arrives) shows the list. The code is stored even when
     * isFragmentValid is false, which includes the time before recyclerView is set.
     */
    protected void setPageState(int stateCode) {
        state = stateCode;
        if (!isFragmentValid()) {
            return;
        }
        switch (stateCode) {
            case 1: // 加载失败
                showErrorView(getString(R.string.load_fail), getString(R.string.click_to_reload), R.drawable.match_reload);
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            case 2: // 没有数据
                hideNetworkError();
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            case 4:
                hideNetworkError();
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            default:
                recyclerView.setVisibility(View.VISIBLE);
                hideNetworkError();
                noDataText.setVisibility(View.GONE);
                break;
        }
    }

    public void refresh() {
        // Clearing loading first lets this request go out even while another is pending. Without a
        // network the refresh ends and the failure state shows, keeping current data; otherwise
        // loaded data is dropped, the counter reset and page 1 requested.
        loading = false;
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            recyclerView.onRefreshComplete();
            setPageState(1);
            return;
        }
        clearDynamicInfo();
        pageIndex = 0;
        loadNextPage();
    }

    public void requestPage(int page) {
        // Without a user id the refresh indicator stops and nothing is requested.
        if (TextUtils.isEmpty(userId)) {
            finishRefresh();
            return;
        }
        // A null success result is handled as empty; any failure code shows the failure state.
        TopicApi.getDynamicList(url, page, userId, new Callback<DynamicInfo>() {

            @Override
            public void onFailure(int code) {
                showLoadFailed();
            }

            @Override
            public void onSuccess(DynamicInfo dynamicInfo) {
                handleDynamicInfo(dynamicInfo);
            }
        });
    }


    public void setRequestParams(String userId, String url) {
        this.userId = userId;
        this.url = url;
    }

    public void clearDynamicInfo() {
        // The list is emptied in place before the reference is dropped, then the adapter is told
        // to redraw.
        if (dynamicInfo != null) {
            dynamicInfo.getList().clear();
        }
        dynamicInfo = null;
        adapter.notifyDataSetChanged();
    }

    public void finishRefresh() {
        loading = false;
        recyclerView.onRefreshComplete();
    }

    /**
     * Updates in place the first item carrying the event's id: praise, flower and comment counts
     * are copied, and hasPraise is set to 1 only for praise events and never reset here.
     */
    public void updateDynamicItem(DynamicChangeEvent changeEvent) {
        List<DynamicItem> items = adapter.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DynamicItem dynamicItem = items.get(i);
            if (changeEvent.getId().equals(dynamicItem.getId())) {
                dynamicItem.setPraisenum(changeEvent.getPraiseNum());
                dynamicItem.setFlowernum(changeEvent.getFlowerNum());
                if (changeEvent.isPraiseEvent()) {
                    dynamicItem.setHasPraise(1);
                }
                dynamicItem.setCommentnum(changeEvent.getCommentNum());
                adapter.notifyItemChanged(i);
                return;
            }
        }

    }

    /**
     * Removes only the first item with a matching id and notifies that one position; an empty id
     * is ignored.
     */
    public void removeDynamicItem(String dynamicId) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        List<DynamicItem> items = adapter.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DynamicItem dynamicItem = items.get(i);
            if (dynamicItem.getId().equals(dynamicId)) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    public void loadNextPage() {
        requestPageOnce(pageIndex + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_list_layout, container, false);
    }

    @Override
    public boolean isFragmentValid() {
        // Also requires recyclerView, so calls made before initViews skip all view work.
        return super.isFragmentValid() && recyclerView != null;
    }

    public abstract void onDataUpdated();

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // At the end of data the pull-up indicator is closed at once without a request.
        if (noMoreData) {
            recyclerView.onRefreshComplete();
            return;
        }
        loadNextPage();
    }

    /**
     * Empty hooks; ConcernDynamicFragment overrides both and calls super.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void refreshData() {

    }
}
