/*
 * Shows the user's recharge records in a pull-to-refresh list, loading one server page per pull
 * from the start edge. A fetch parses the JSON page into RechargeDetailInfo items, and
 * appendRecords merges them into records, advancing page only when something arrived. The first
 * load starts by itself 100 ms after creation, and the list scrolls to the bottom once that load
 * completes.
 */
package com.ellelor.dongdong.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.RechargeDetailAdapter2;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.RechargeDetailInfo;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailActivity extends BaseTitleActivity {
    private PullToRefreshListView listView;
    private RechargeDetailAdapter2 adapter;
    private TextView emptyText;
    private List<RechargeDetailInfo> records = new ArrayList<>();
    private boolean isFirstLoad = true;
    /**
     * The next page to request; it starts at 1 and grows by one for each non-empty response.
     */
    private int page = 1;

    private class PageRefresher implements PullToRefreshBase.OnRefreshListener {
        public void loadPage() {
            ServerApi2.getRechargeRecords(page, new Callback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {
                    List<RechargeDetailInfo> res = parseRecords(result);
                    appendRecords(res);
                }

                @Override
                public void onFailure(int errorCode) {
                    // A failure goes through the same path as an empty page, so the refresh
                    // indicator still stops.
                    appendRecords(null);
                }
            });
        }

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadPage();
        }
    }

    /**
     * A null or empty array hides the list and shows the empty text only when no records were
     * shown yet. Missing numeric fields read as 0 through getIntValue and getDoubleValue.
     */
    private List<RechargeDetailInfo> parseRecords(JSONArray usersData) {
        if (null == usersData || usersData.size() == 0) {
            if (records.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            return null;
        }

        // A new local list that shadows the field; the isEmpty check above still reads the field.
        List<RechargeDetailInfo> records = new ArrayList<>();

        for (int i = 0; i < usersData.size(); i++) {
            JSONObject data = usersData.getJSONObject(i);
            int type = data.getIntValue("type");
            double price = data.getDoubleValue("price");
            int balance = data.getIntValue("balance");
            String time = data.getString("time");

            records.add(new RechargeDetailInfo(balance, time, price, type));
        }

        return records;
    }

    private void appendRecords(List<RechargeDetailInfo> results) {
        // New records are inserted at the front one at a time, skipping any that records already
        // contains by RechargeDetailInfo equality. Example: a page [a, b, c] on top of [x] yields
        // [c, b, a, x].
        if (results != null && !results.isEmpty()) {
            boolean changed = false;
            for (RechargeDetailInfo record : results) {
                if (records.contains(record)) {
                    continue;
                }
                records.add(0, record);
                changed = true;
            }

            if (changed) {
                adapter.setRecords(records);
                adapter.notifyDataSetChanged();
            }

            // Advances even when every record was a duplicate, as long as the page was non-empty.
            ++page;
        }

        // The scroll to the bottom happens only after the first load, whether or not it succeeded.
        if (isFirstLoad) {
            ListViewUtil.scrollToBottom(listView.getRefreshableView());
            isFirstLoad = false;
        }

        // Always called, so the pull indicator resets on success, on empty pages and on failures.
        listView.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_detail);
        setTitleText(getString(R.string.recharge_detail));//设置标题

        emptyText = (TextView) findViewById(R.id.no_recharge_data_txt);
        listView = (PullToRefreshListView) findViewById(R.id.recharge_detail_list);

        listView.requestDisallowInterceptTouchEvent(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // setOverScrollMode exists only from API 9, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        adapter = new RechargeDetailAdapter2(this);
        listView.setAdapter(adapter);

        final PageRefresher pageRefresher = new PageRefresher();
        listView.setOnRefreshListener(pageRefresher);
        // After a short delay, shows the refreshing indicator and loads the first page directly.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
                pageRefresher.loadPage();
            }
        }, 100);
    }
}
