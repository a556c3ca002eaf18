/*
 * Lists exchange records from ServerApi2 in a pull-to-refresh list, one page per request. A
 * delayed first load and each pull from the top call RefreshLoader.loadPage with the shared page
 * counter; results are parsed from JSON, deduplicated and put at the front of details, which the
 * adapter shows. The first response, successful or not, scrolls the list to the bottom. When a
 * response is empty and nothing has loaded yet, the list is swapped for an empty text.
 */
package com.ellelor.dongdong.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.ExchangeDetailAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.ExchangeDetailInfo;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取兑换详情
 */

public class ExchangeDetailFragment extends MainTabFragment {

    private TextView emptyText;
    private View rootView;
    private PullToRefreshListView listView;
    private ExchangeDetailAdapter adapter;
    /**
     * Passed to the adapter through setDetails and only ever grows.
     */
    private List<ExchangeDetailInfo> details = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * Next page to request; starts at 1 and rises only after a non-empty response.
     */
    private int page = 1;

    /**
     * A null or empty response switches to the empty text when nothing is loaded yet, and returns null.
     */
    private List<ExchangeDetailInfo> parseDetails(JSONArray list) {
        if (list == null || list.size() == 0) {
            if (details.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            return null;
        }
        List<ExchangeDetailInfo> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            // getIntValue gives 0 for a missing amount or balance; changetime may be null.
            int amount = item.getIntValue("amount");
            int balance = item.getIntValue("balance");
            String changetime = item.getString("changetime");
            ExchangeDetailInfo info = new ExchangeDetailInfo(amount, changetime, balance);
            results.add(info);
        }
        return results;
    }

    private void appendDetails(List<ExchangeDetailInfo> list) {
        if (list != null && !list.isEmpty()) {
            boolean updated = false;
            for (ExchangeDetailInfo item : list) {
                // Records already present by equals are skipped, so refetching an overlapping page
                // adds nothing.
                if (details.contains(item)) {
                    continue;
                }
                // Each new record goes to index 0, so a batch [a, b, c] ends up as c, b, a at the
                // top.
                details.add(0, item);
                updated = true;
            }
            if (updated) {
                adapter.setDetails(details);
                adapter.notifyDataSetChanged();
            }
            // The page advances for any non-empty batch, even one made only of duplicates.
            page++;
        }
        // Also runs for failures and empty responses, so the first response of any kind scrolls to
        // the bottom and every response ends the refresh.
        if (firstLoad) {
            ListViewUtil.scrollToBottom(listView.getRefreshableView());
            firstLoad = false;
        }
        listView.onRefreshComplete();
    }

    @Override
    protected void setupView() {
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup == null) {
            return;
        }
        // The fragment's view group already holds the layout MainTabFragment inflated.
        rootView = viewGroup;
        emptyText = (TextView) rootView.findViewById(R.id.no_exchange_data_txt);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.income_exchange_detail_list);
        listView.requestDisallowInterceptTouchEvent(true);
        // Only pulling from the top is enabled, and each such pull loads the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        adapter = new ExchangeDetailAdapter(rootView.getContext());
        listView.setAdapter(adapter);
        final RefreshLoader loader = new RefreshLoader();
        listView.setOnRefreshListener(loader);
        // After 100 ms the refresh indicator is shown and the first page is requested.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
                loader.loadPage();
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }

    private class RefreshLoader implements PullToRefreshBase.OnRefreshListener {

        public void loadPage() {
            // Failure codes are not told apart; a failure acts like an empty response except that
            // the empty text is not shown.
            ServerApi2.getChangeRecords(page, new Callback<JSONArray>() {

                @Override
                public void onFailure(int code) {
                    appendDetails(null);
                }

                @Override
                public void onSuccess(JSONArray result) {
                    List<ExchangeDetailInfo> exchangeDetailInfos = parseDetails(result);
                    // parseDetails returns null for a null or empty array, and that null is passed
                    // on.
                    if (exchangeDetailInfos != null) {
                        appendDetails(exchangeDetailInfos);
                    } else {
                        appendDetails(null);
                    }
                }
            });
        }

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadPage();
        }
    }

}
