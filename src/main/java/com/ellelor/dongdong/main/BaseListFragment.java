/*
 * Shows a paged list from a PagedDataLoader in a pull-to-refresh RecyclerView, with an optional
 * banner row and header row kept at the top of the loader's items. Subclasses supply the layouts,
 * holders, placeholder items and page loading. onCreateView starts the banner request, then
 * onActivityCreated builds the adapter, wires the views and triggers the first load. Pull-down
 * resets the loader and pull-up asks for the next page. Loader results come back through
 * dataCallback to onLoadError, onDataLoaded or onRangeChanged, which update the adapter. setOwner
 * has to run before onCreateView, because hasBanner, loadBanners and canReportBanner all read
 * owner.
 */
package com.ellelor.dongdong.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.InviteEntranceActivity;
import com.ellelor.dongdong.activity.MainActivity;
import com.ellelor.dongdong.activity.WebViewActivity;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.tab.TabOwner;
import com.ellelor.dongdong.model.BannerInfo;
import com.ellelor.dongdong.model.BaseMainData;
import com.ellelor.dongdong.report.BannerReporter;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.ellelor.dongdong.view.RoundImageView.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * T is bound to BaseMainData so that insertExtraItems can call isBanner() and isHeader() on the
 * first rows to decide whether placeholder rows are still needed.
 */
public abstract class BaseListFragment<T extends BaseMainData> extends ContentFragment2 implements ViewHolderFactory<T> {
    /**
     * The adapter is built over this loader's item list, so banner and header placeholders added
     * to the loader show up as adapter rows.
     */
    protected PagedDataLoader<T> dataSource;
    protected BaseRecyclerAdapter<T> adapter;
    private RefreshListener refreshListener;

    protected PullToRefreshRecyclerView refreshLayout;

    private View errorView;
    private TextView errorMainText;
    private TextView errorText;
    private ImageView errorImage;

    /**
     * Stays true across view recreation, so a rebuilt view reuses the adapter and the loader
     * listener is registered only once.
     */
    private boolean adapterReady;
    /**
     * Read by canReportBanner, so banner impressions and clicks are not reported while the
     * fragment is paused.
     */
    private boolean paused;

    /**
     * Replaced as a whole, never changed in place; BannerHolder compares its tag against this list
     * with equals to decide whether the carousel needs an update.
     */
    private List<BannerInfo> banners = new ArrayList<>();

    /**
     * Field initializers run before the constructor body, so requestProvider is already set when
     * it is handed to the loader.
     */
    public BaseListFragment(Class<T> clazz) {
        dataSource = new PagedDataLoader<>(clazz, requestProvider);
    }

    @Override
    public void setOwner(TabOwner owner) {
        this.owner = owner;
        setUrl(owner.getTab().getTabInfo().getTabUrl());
        setPageSize(owner.getTab().getTabInfo().getPageSize());
    }

    private PagedDataLoader.Listener dataCallback = new PagedDataLoader.Listener() {
        // Each loader callback first stops the refresh indicator and syncs the footer label with
        // dataSource.isLoading(). It drops the result once refreshLayout has been cleared by
        // onDestroyView.
        private boolean checkValid() {
            if (!isFragmentValid()) {
                return false;
            }
            refreshLayout.onRefreshComplete();
            setLoadFinished(dataSource.isLoading());
            return true;
        }

        @Override
        public void onLoadFailed(int errorCode, String msg) {
            if (checkValid()) {
                onLoadError(errorCode, msg);
            }
        }

        @Override
        public void onLoadFinished(boolean keyAvailable) {
            if (checkValid()) {
                onDataLoaded(keyAvailable);
            }
        }

        @Override
        public void onDataChanged(boolean keyAvailable, int start, int dataSize) {
            if (checkValid()) {
                onRangeChanged(keyAvailable, start, dataSize);
            }
        }
    };

    /**
     * The loader asks this provider for its paging inputs: request params come from
     * buildPageParams, isSinglePage from allowEmptyState(), and getPageSize from
     * getExtraItemCount(), so subclasses steer paging through those hooks.
     */
    private PagedDataLoader.RequestProvider requestProvider = new PagedDataLoader.RequestProvider() {
        @Override
        public RequestParams createRequest(int page) {
            return buildPageParams(page);
        }

        @Override
        public boolean isSinglePage() {
            return allowEmptyState();
        }

        @Override
        public int getPageSize() {
            return getExtraItemCount();
        }
    };

    private BaseRecyclerAdapter.OnItemEventListener itemListener = new BaseRecyclerAdapter.OnItemEventListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions are checked against the loader's items, so a click on a row that no longer
            // exists after a data change is ignored.
            if (position >= 0 && position < dataSource.getItems().size()) {
                BaseListFragment.this.onItemClick(view, position, dataSource.getItems().get(position));
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }

        @Override
        public void onItemBound(int position) {
            // Every row that gets bound is passed to the subclass as selected, including the
            // banner and header placeholders at the top.
            if (position >= 0 && position < dataSource.getItems().size()) {
                onItemSelected(position, dataSource.getItems().get(position));
            }
        }
    };

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            com.orhanobut.logger.Logger.d("onLastItemVisible");
            //检测是否达到最后一个，需要加载更多数据
            if (!dataSource.isLoading() && !refreshLayout.isRefreshing() && refreshLayout.getMode().showFooterLoadingLayout()) {
                refreshLayout.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                refreshLayout.setRefreshing(true);
            }
        }
    };

    private boolean loadFinished = false;

    /**
     * Only touches the footer labels when the state actually changes, so repeated callbacks with
     * the same value do no work.
     */
    private void setLoadFinished(boolean finish) {
        if (loadFinished != finish) {
            updateFooterLabels(finish);
            loadFinished = finish;
        }
    }

    /**
     * When finish is true, all three footer labels show the load-finished text and the footer
     * image is hidden. When it is false, they show the refreshing text and the image is shown.
     */
    private void updateFooterLabels(boolean finish) {
        ILoadingLayout footerLabels = refreshLayout.getLoadingLayoutProxy(false, true);
        if (finish) {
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

    //以下为 轮播图功能代码，勿动
    private void loadBanners() {
        // Posts the tab key and expects a JSON array of BannerInfo. A failure leaves the current
        // banners unchanged.
        HttpRequestUtils.postRequest("https://api.example/app/facade/basic/getBannerInfo", new RequestParams("tabKey", owner.getTab().getTabInfo().getTabKey()), new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object data) {
                parseBanners((String) data);
            }

            public void parseBanners(String data) {
                List<BannerInfo> bannerInfos = com.alibaba.fastjson.JSONObject.parseArray(data, BannerInfo.class);
                // The list is only replaced, and the adapter only refreshed, when the parsed list
                // differs by equals, which avoids rebuilding the carousel on identical responses.
                if (bannerInfos != null && !bannerInfos.equals(banners)) {
                    banners = bannerInfos;
                    if (isFragmentValid()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    private com.youth.banner.listener.OnBannerListener bannerClickListener = new com.youth.banner.listener.OnBannerListener() {
        @Override
        public void OnBannerClick(int i) {

            // Guards against a click index that is out of range for the current banner list.
            if (banners == null || i < 0 || i >= banners.size()) {
                return;
            }
            // Logged-out users go through MainActivity.onLoginRequired, and the click is neither reported
            // nor followed.
            if (!UserSession.isLoggedIn()) {
                ((MainActivity) getActivity()).onLoginRequired();
                return;
            }
            // A click is reported with type 2 and a page impression with type 1. Both go through
            // the same canReportBanner checks.
            if (canReportBanner(i)) {
                BannerInfo bannerInfo = banners.get(i);
                BannerReporter.getInstance().reportBanner(bannerInfo.getId(), 2);
            }
            BannerInfo bannerInfo = banners.get(i);
            // skip 0 with content "invite" opens the invite screen, skip 1 treats content as a URL
            // for WebViewActivity, and any other skip value does nothing after the report.
            if (bannerInfo.getSkip() == 0) {
                if ("invite".equals(bannerInfo.getContent())) {
                    startActivity(new Intent(getActivity(), InviteEntranceActivity.class));
                }
            } else if (bannerInfo.getSkip() == 1) {
                WebViewActivity.start(getActivity(), bannerInfo.getContent());
            }
        }
    };

    ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int currentPosition) {
            // Fires for each page the carousel shows, including auto-play, so impressions are
            // counted only while the banner row is visible at the top of a current, resumed tab.
            if (canReportBanner(currentPosition)) {
                BannerInfo bannerInfo = banners.get(currentPosition);
                BannerReporter.getInstance().reportBanner(bannerInfo.getId(), 1);
            }
        }
    };

    private boolean canReportBanner(int position) {
        // Requires a logged-in user, a resumed fragment, the owner tab being current, the banner
        // row as the first visible child, and an index inside banners.
        return UserSession.isLoggedIn() && !paused && owner.isCurrent() && isListAtTop() && position >= 0 && position < banners.size();
    }

    private static class BannerImageLoader implements com.youth.banner.loader.ImageLoaderInterface {
        /**
         * The same placeholder drawable covers empty URIs, failures and loading. RGB_565 halves
         * the bitmap memory of ARGB_8888, and the images are cached on disk.
         */
        private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.invite_banner).showImageOnFail(R.drawable.invite_banner)
                .showImageOnLoading(R.drawable.invite_banner).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .cacheOnDisk(true).build();

        @Override
        public View createImageView(Context context) {
            return newImageView(context);
        }

        public RoundedImageView newImageView(Context context) {
            RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadius(ScreenUtil.dip2px(5f));
            return imageView;
        }

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // Assumes the view was made by createImageView(Context) above.
            loadBannerImage(context, path, (RoundedImageView) imageView);
        }

        public void loadBannerImage(Context context, Object path, RoundedImageView imageView) {
            com.orhanobut.logger.Logger.d("path--" + path);
            // The path is an element of the list given to banner.update, which is the BannerInfo
            // list, so the cast holds as long as only banners are passed in.
            BannerInfo bannerInfo = (BannerInfo) path;
            ImageLoader.getInstance().displayImage(bannerInfo.getPic(), imageView, displayOptions);
        }
    }

    private class BannerHolder extends BaseViewHolder<T> {
        private Banner banner;

        BannerHolder(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.user_banner);
            banner.setBannerStyle(1).setImageLoader(new BannerImageLoader());
            banner.isAutoPlay(true);
            banner.setOnBannerListener(bannerClickListener);
            banner.setOnPageChangeListener(bannerPageListener);
        }

        public void bindBanner(T item) {
            // Calls update only when the list differs from the one last shown, so rebinding the
            // row during scrolling does not restart the carousel.
            if (banner.getTag() == null || !banner.getTag().equals(banners)) {
                banner.update(banners);
                banner.setTag(banners);
            }
        }

        @Override
        public void bind(T item) {
            bindBanner(item);
        }
    }

    /**
     * Returns true only when a banner row exists and the first attached child is at layout
     * position 0. An empty RecyclerView gives false.
     */
    private boolean isListAtTop() {
        if (!hasBanner()) {
            return false;
        }
        RecyclerView recyclerView = refreshLayout.getRefreshableView();
        if (recyclerView.getChildAt(0) == null) {
            return false;
        }
        int firstChildPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        return firstChildPosition == 0;
    }

    /**
     * Layout resource ids double as view types. With both a banner and a header, position 0 gives
     * user_banner, 1 gives the header layout and 2 onward the item layout. With only a header, the
     * header sits at 0. With neither, every position gives the item layout.
     */
    @Override
    public final int getItemViewType(int viewTypePosition) {
        if (viewTypePosition == 0) {
            if (hasBanner()) {
                return R.layout.user_banner;
            }
            if (hasHeader()) {
                return getHeaderLayoutRes(viewTypePosition);
            }
        } else if (viewTypePosition == 1) {
            if (hasBanner() && hasHeader()) {
                return getHeaderLayoutRes(viewTypePosition);
            }
        }

        return getItemLayoutRes(viewTypePosition);
    }

    @Override
    public final BaseViewHolder<T> createViewHolder(int viewType, View view) {
        if (viewType == R.layout.user_banner) {
            return new BannerHolder(view);
        }
        // A header is recognised only by matching getHeaderLayoutRes(0), so subclasses should
        // return one id for headers at either position and not reuse it for item layouts.
        if (viewType == getHeaderLayoutRes(0)) {
            return createHeaderHolder(viewType, view);
        }
        return createItemHolder(viewType, view);
    }

    protected abstract boolean hasHeader();

    protected abstract int getHeaderLayoutRes(int viewTypePosition);

    protected abstract int getItemLayoutRes(int viewTypePosition);

    protected abstract BaseViewHolder<T> createHeaderHolder(int viewType, View view);

    protected abstract BaseViewHolder<T> createItemHolder(int viewType,
                                                          View view);

    public abstract void onItemSelected(int index, T data);

    public abstract void onItemClick(View view, int index, T data);

    @Override
    public void loadMoreData() {

    }

    /**
     * Sends the page number and, when logged in, the user's accid.
     */
    protected RequestParams buildPageParams(int page) {
        RequestParams params = new RequestParams("page", page);
        if (UserSession.isLoggedIn()) {
            params.add("accid", UserSession.getAccid());
        }
        return params;
    }

    public final void tryLoadData() {
        if (!isFragmentValid()) {
            return;
        }
        if (!canLoad()) {
            return;
        }
        // Loading only starts from the RESET state, so calls made while a pull or a refresh is
        // running are ignored.
        if (refreshLayout.getState() != PullToRefreshBase.State.RESET) {
            return;
        }

        refreshLayout.setVisibility(View.VISIBLE);
        hideErrorView();

        // Data is fetched only when the list is empty; a list that already has items is just made
        // visible.
        if (getDataSize() <= 0) {
            // Without a header loading layout, the loader is reset directly; otherwise
            // firstRefreshing shows the header spinner for the first load.
            if (!refreshLayout.getMode().showHeaderLoadingLayout()) {
                dataSource.reset();
            } else {
                refreshLayout.firstRefreshing();
            }
        }
    }

    @Override
    public void refreshData() {
        tryLoadData();
    }

    /**
     * refreshLayout is cleared in releaseViews, so this turns false after onDestroyView and blocks
     * view work from late callbacks.
     */
    @Override
    public boolean isFragmentValid() {
        return super.isFragmentValid()
                && refreshLayout != null;
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void setUrl(String url) {
        dataSource.setUrl(url);
    }

    public void setPageSize(int pageSize) {
        dataSource.setPageSize(pageSize);
    }

    protected boolean isReadyForData() {
        return true;
    }

    /**
     * When the subclass is not ready, the loader's items are cleared and the error view is hidden,
     * so stale rows are not left on screen.
     */
    protected boolean canLoad() {
        if (refreshLayout == null || !isReadyForData()) {
            resetState();
            return false;
        }
        return true;
    }

    protected void resetState() {
        dataSource.clearAll();
        hideErrorView();
    }

    public void showError(String title, String message, final int imageResId) {
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.VISIBLE);
        errorMainText.setText(title);
        errorText.setText(message);
        errorImage.setImageResource(imageResId);
    }

    @Override
    public void retryLoad() {
        loadPage(0);
    }

    protected int getDataSize() {
        return dataSource
                .getItems().size();
    }

    /**
     * The error screen appears only when nothing is loaded; a failed page after earlier data
     * leaves the existing rows in place.
     */
    public void onLoadError(int errorCode, String msg) {
        if (getDataSize() == 0) {
            showError(getString(R.string.load_fail), getString(R.string.click_to_reload), R.drawable.match_reload);
        }
    }

    public void onDataLoaded(boolean keyUpdate) {
        if (keyUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onRangeChanged(boolean keyUpdate, int positionStart,
                               int itemCount) {
        if (keyUpdate) {
            // Placeholders are inserted first, because inserting them shifts every position and
            // needs a full refresh.
            int headerCount = insertExtraItems();
            if (headerCount <= 0 && positionStart > 0) { //分页号大于0，直接加到原有数据后面
                // For example, with the banner already in place, a second page of 20 rows at start
                // 20 gives insertExtraItems() 0, so rows 20 to 39 are announced as inserted and
                // loadPage(20) is called.
                adapter.notifyItemRangeInserted(positionStart, itemCount);
                loadPage(positionStart);
                return;
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    public void refresh() {
        refreshData();
    }

    public abstract void loadPage(int pageIndex);

    protected abstract void initRecyclerView(PullToRefreshRecyclerView pullToRefreshRecyclerView);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before initViews attaches it and refreshListener to the layout,
        // and refresh needs refreshLayout, which initViews sets.
        initAdapter();
        initViews();
        refresh();

    }

    private void initAdapter() {
        // The fragment can outlive its view, so this work is kept to the first call.
        if (!adapterReady) {
            adapter = new BaseRecyclerAdapter<T>(getContext(), dataSource.getItems(), this);
            adapter.setOnItemEventListener(itemListener);
            refreshListener = new RefreshListener();
            dataSource.registerListener(dataCallback, true);
            adapterReady = true;
        }
    }

    private void initViews() {
        setupRefresh();
        errorView = findView(R.id.network_error);
        errorView.setVisibility(View.GONE);
        // Tapping the error screen retries through tryLoadData with the same guards as a normal
        // load.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadData();
            }
        });
        errorMainText = (TextView) findView(R.id.error_main_txt);
        errorText = (TextView) findView(R.id.error_txt);
        errorImage = (ImageView) findView(R.id.error_image);
        adapter.notifyDataSetChanged();
    }

    private void releaseViews() {
        View view = getView();
        if (view != null) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
        // Detaching the adapter lets the retained adapter drop the old RecyclerView. Clearing
        // refreshLayout makes isFragmentValid false.
        refreshLayout.getRefreshableView().setAdapter(null);
        refreshLayout = null;
        errorView = null;
        errorText = null;
        errorImage = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The banner request starts before the views exist; parseBanners only notifies the adapter
        // once isFragmentValid is true.
        if (hasBanner()) {
            loadBanners();
        }
        return inflater.inflate(R.layout.recyclerview_list, container, false);
    }

    private void setupRefresh() {
        refreshLayout = (PullToRefreshRecyclerView) findView(R.id.recycler_view);
        refreshLayout.getRefreshableView().setAdapter(adapter);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setScrollingWhileRefreshingEnabled(false);
        // The list stays invisible until tryLoadData shows it.
        refreshLayout.setVisibility(View.INVISIBLE);
        refreshLayout.setOnRefreshListener(refreshListener);
        updateFooterLabels(dataSource.isLoading());

        // Turning off change animations keeps notifyItemRangeChanged updates from cross-fading
        // rows.
        RecyclerView.ItemAnimator itemAnimator = refreshLayout.getRefreshableView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        } else {
            itemAnimator.setChangeDuration(0L);
        }
        refreshLayout.setOnLastItemVisibleListener(lastItemListener);

        initRecyclerView(refreshLayout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Has to run before releaseViews, which clears refreshLayout.
        refreshLayout.stopFirstRefresh();
        releaseViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        private boolean canRefresh() {
            if (!isFragmentValid()) {
                return false;
            }
            // Completing the refresh here keeps the spinner from staying visible when no load will
            // happen.
            if (!canLoad()) {
                refreshLayout.onRefreshComplete();
                return false;
            }
            return true;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (canRefresh()) {
                hideErrorView();
                dataSource.reset();

            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (canRefresh()) {
                // When dataSource.isLoading() is true, no page is requested; the footer is marked
                // finished and the pull ends at once.
                if (dataSource.isLoading()) {
                    setLoadFinished(true);
                    refreshLayout.onRefreshComplete();
                } else {
                    dataSource.loadNextPage();
                }
            }
        }
    }

    /**
     * Adds the banner placeholder getData(1) at index 0 and the header placeholder getData(2) at
     * index 1 with a banner or 0 without, skipping any already in place. It returns how many were
     * added. For example, an empty list with both enabled gains two rows and returns 2.
     */
    public int insertExtraItems() {
        int itemCount = 0;
        if (hasBanner()) {
            T firstItem = dataSource.getItem(0);
            if (firstItem == null || !firstItem.isBanner()) {
                dataSource.addItem(0, getData(1), false);
                itemCount++;
            }
        }
        if (hasHeader()) {
            int headerIndex = hasBanner() ? 1 : 0;
            T header = dataSource.getItem(headerIndex);
            if (header == null || !header.isHeader()) {
                dataSource.addItem(headerIndex, getData(2), false);
                itemCount++;
            }
        }
        return itemCount;
    }

    public abstract T getData(final int state);

    /**
     * Is false until setOwner runs.
     */
    public boolean hasBanner() {
        return owner != null && owner.getTab().getTabInfo().getHasBanner() == 1;
    }

    protected boolean allowEmptyState() {
        return false;
    }

    /**
     * Passed to the loader as its page size through requestProvider.
     */
    protected abstract int getExtraItemCount();
}
