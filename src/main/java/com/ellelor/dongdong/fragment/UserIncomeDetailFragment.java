/*
 * Shows the user's income records as a pull-to-refresh list inside a MainTabFragment tab.
 * setupView finds the views in the tab layout and installs a PageRefresher. After 100 ms it shows
 * the spinner and requests the first page. Each request fetches the current page through
 * getIncomeRecords, and parseDetails builds the models. showItems prepends new records, advances
 * page and stops the spinner. An empty response stops the spinner without calling showItems.
 * items, page and needScrollToBottom persist across requests for the life of the fragment.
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
import com.ellelor.dongdong.adapter.IncomeExpensesAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.IncomeExpensesDetailInfo;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用户收益明细
 *
 */
public class UserIncomeDetailFragment extends MainTabFragment
{
    /**
     * Records shown so far, with later pages on top. An empty list here lets an empty response
     * switch to the empty text.
     */
    private List<IncomeExpensesDetailInfo> items = new ArrayList<IncomeExpensesDetailInfo>();
    private PullToRefreshListView listView;
    private View containerView;
    private TextView emptyText;

    private IncomeExpensesAdapter adapter;
    /**
     * Cleared by the first showItems call. Empty responses skip showItems, so they leave it set.
     */
    private boolean needScrollToBottom = true;

    /**
     * The page to request next, starting at 1. Only a result with records advances it, so a failed
     * or empty page is asked for again on the next pull.
     */
    private int page = 1;

    /**
     * Serves both the pull gesture and the delayed first load.
     */
    private class PageRefresher implements PullToRefreshBase.OnRefreshListener
    {
        @Override
        public void onRefresh(PullToRefreshBase refreshView)
        {
            requestPage();
        }

        public void requestPage()
        {
            ServerApi2.getIncomeRecords(page, new Callback<JSONArray>()
            {
                @Override
                public void onFailure(int code)
                {
                    // A failure adds nothing and keeps page, but it goes through showItems, which
                    // stops the spinner and may use up the first-scroll flag.
                    showItems(null);
                }

                @Override
                public void onSuccess(JSONArray t)
                {
                    // A null result means the response was empty. parseDetails has already handled
                    // the empty text, and showItems is skipped.
                    List<IncomeExpensesDetailInfo> details = parseDetails(t);
                    if (details != null)
                    {
                        showItems(details);
                    }
                    else
                    {
                        // Stops the spinner that showItems would otherwise stop.
                        // needScrollToBottom stays true, so the first non-empty page still scrolls
                        // to the bottom.
                        listView.onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Builds models from the record array. Returns null for a null or empty array, and shows the
     * empty text then only if no records are loaded yet; otherwise visibility is not touched here.
     */
    private List<IncomeExpensesDetailInfo> parseDetails(JSONArray data)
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
            List<IncomeExpensesDetailInfo> details = new ArrayList<IncomeExpensesDetailInfo>();
            for (int i = 0; i < data.size(); i++)
            {
                JSONObject jobj = data.getJSONObject(i);
                // A missing type reads as 0, and a missing string field reads as null.
                int type = jobj.getIntValue("type");
                String nickName = jobj.getString("nickName");
                String shell = jobj.getString("shell");
                String time = jobj.getString("time");
                String name = jobj.getString("name");
                IncomeExpensesDetailInfo info = new IncomeExpensesDetailInfo(nickName, time, shell, type, name);
                details.add(info);
            }
            return details;
        }
    }

    private void showItems(List<IncomeExpensesDetailInfo> list)
    {
        boolean refresh = false;
        if (list != null && !list.isEmpty())
        {
            for (IncomeExpensesDetailInfo pair : list)
            {
                // Decided by IncomeExpensesDetailInfo.equals. A record already listed, for example
                // from a page fetched twice, is skipped.
                if (items.contains(pair))
                {
                    continue;
                }
                // Inserting each record at index 0 reverses a page on top of the list. Example:
                // items [c] and page [a, b] give [b, a, c].
                items.add(0, pair);
                refresh = true;
            }

            // The adapter redraws only when at least one record was new.
            if (refresh)
            {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            // Advances even when every record was a duplicate.
            page += 1;
        }

        if (needScrollToBottom)
        {
            ListViewUtil.scrollToBottom(listView.getRefreshableView());
            needScrollToBottom = false;
        }

        // Every call ends here, which hides the spinner from setRefreshing or from the pull.
        listView.onRefreshComplete();
    }

    @Override
    protected void setupView()
    {
        // getView is the root from onCreateView. Setup stops if it is gone.
        ViewGroup parent = (ViewGroup) this.getView();
        if (parent == null)
        {
            return;
        }

        // The tab's root view already holds the layout MainTabFragment inflated.
        this.containerView = parent;
        this.emptyText = (TextView) containerView.findViewById(R.id.no_income_detail_txt);
        this.listView = (PullToRefreshListView) containerView.findViewById(R.id.user_income_detail_list);
        this.listView.requestDisallowInterceptTouchEvent(true);
        // Only pulling down from the top starts a request.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Passes 0 to the adapter, where the expenses tab passes 1.
        this.adapter = new IncomeExpensesAdapter(containerView.getContext(), 0);
        this.listView.setAdapter(adapter);

        final PageRefresher refresher = new PageRefresher();
        listView.setOnRefreshListener(refresher);
        // After 100 ms the spinner is shown and requestPage is called directly for the first page.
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
        // super.onActivityCreated has already called setupView, so the first load is scheduled
        // before onCurrent runs.
        this.onCurrent();
    }
}
