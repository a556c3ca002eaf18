/*
 * Shows the user's withdrawal records as a pull-to-refresh list inside a MainTabFragment tab.
 * setupView starts with the empty text visible and the list hidden, installs a PageRefresher and,
 * after 100 ms, shows the spinner and requests the first page. Each request fetches the current
 * page through getCashRecords. parseDetails shows the list for any non-empty array and builds
 * models. showItems prepends new records, advances page and stops the spinner. items, page and
 * needScrollToBottom are shared by all requests.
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
import com.ellelor.dongdong.adapter.RechargeDetailAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.WithdrawCashDetailInfo;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 提现明细
 *
 */
public class WithdrawCashDetailFragment extends MainTabFragment
{
    /**
     * Records shown so far, with later pages on top. Whether it is empty decides if an empty
     * response shows the empty text.
     */
    private List<WithdrawCashDetailInfo> items = new ArrayList<WithdrawCashDetailInfo>();
    private PullToRefreshListView listView;
    private View containerView;
    private TextView emptyText;

    private RechargeDetailAdapter adapter;
    /**
     * True until the first showItems call, failures included, so only that call scrolls to the
     * bottom.
     */
    private boolean needScrollToBottom = true;

    /**
     * The page to request next, starting at 1. Failed or empty pages don't advance it, so the next
     * pull asks for the same page.
     */
    private int page = 1;

    private class PageRefresher implements PullToRefreshBase.OnRefreshListener
    {
        @Override
        public void onRefresh(PullToRefreshBase refreshView)
        {
            requestPage();
        }

        public void requestPage()
        {
            ServerApi2.getCashRecords(page, new Callback<JSONArray>()
            {
                @Override
                public void onFailure(int code)
                {
                    // A failure adds nothing, keeps page, and still stops the spinner through
                    // showItems.
                    showItems(null);
                }

                @Override
                public void onSuccess(JSONArray t)
                {
                    // A null result means the response was empty. parseDetails has already
                    // switched to the empty text if nothing is loaded, and showItems still stops
                    // the spinner.
                    List<WithdrawCashDetailInfo> details = parseDetails(t);
                    showItems(details);
                }
            });
        }
    }

    /**
     * Returns null for a null or empty array, after switching to the empty text if nothing is
     * loaded yet. A non-empty array brings the list into view before it is parsed, even if every
     * record turns out to be a duplicate.
     */
    private List<WithdrawCashDetailInfo> parseDetails(JSONArray data)
    {
        if (data == null || data.size() == 0)
        {
            if (items.isEmpty())
            {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            return null;
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            List<WithdrawCashDetailInfo> details = new ArrayList<WithdrawCashDetailInfo>();
            for (int i = 0; i < data.size(); i++)
            {
                JSONObject jobj = data.getJSONObject(i);
                // getIntValue gives 0 for a missing type or shell, a missing title or time is
                // null, and the time comes from the lowercase key cashtime.
                int type = jobj.getIntValue("type");
                int shell = jobj.getIntValue("shell");
                String title = jobj.getString("title");
                String cashTime = jobj.getString("cashtime");
                WithdrawCashDetailInfo info = new WithdrawCashDetailInfo(shell, cashTime, title, type);
                details.add(info);
            }
            return details;
        }
    }

    private void showItems(List<WithdrawCashDetailInfo> list)
    {
        boolean refresh = false;
        if (list != null && !list.isEmpty())
        {
            for (WithdrawCashDetailInfo pair : list)
            {
                // Decided by WithdrawCashDetailInfo.equals. A record already shown is skipped.
                if (items.contains(pair))
                {
                    continue;
                }
                // Each new record goes to index 0, so a page is reversed on top. Example: items
                // [c] with page [a, b] becomes [b, a, c].
                items.add(0, pair);
                refresh = true;
            }

            if (refresh)
            {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            // Counts the page even if all its records were duplicates.
            page += 1;
        }

        if (needScrollToBottom)
        {
            ListViewUtil.scrollToBottom(listView.getRefreshableView());
            needScrollToBottom = false;
        }

        // Every call ends here and hides the spinner, whatever the result.
        listView.onRefreshComplete();
    }

    @Override
    protected void setupView()
    {
        // getView is the root from onCreateView. Without it setup is skipped.
        ViewGroup parent = (ViewGroup) this.getView();
        if (parent == null)
        {
            return;
        }

        // The tab's root view already holds the layout MainTabFragment inflated.
        this.containerView = parent;
        this.emptyText = (TextView) containerView.findViewById(R.id.no_withdraw_data_txt);
        this.listView = (PullToRefreshListView) containerView.findViewById(R.id.income_withdraw_cash_detail_list);
        this.listView.requestDisallowInterceptTouchEvent(true);
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The empty text shows first, and only a non-empty page in parseDetails swaps it for the
        // list.
        this.emptyText.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        // Unlike the income and expenses tabs, this tab uses RechargeDetailAdapter with
        // WithdrawCashDetailInfo items.
        this.adapter = new RechargeDetailAdapter(containerView.getContext());
        this.listView.setAdapter(adapter);

        final PageRefresher refresher = new PageRefresher();
        listView.setOnRefreshListener(refresher);
        // After 100 ms the spinner is shown and the first page is requested directly through
        // requestPage.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
                refresher.requestPage();
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // super.onActivityCreated has already run setupView, so onCurrent comes after the first
        // load is scheduled.
        this.onCurrent();
    }
}
