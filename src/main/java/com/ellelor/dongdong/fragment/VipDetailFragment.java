/*
 * Shows the VIP privilege list chosen by the reminder id, read from VipPrivilegeCache, in a list
 * with pull-to-refresh turned off; when nothing is cached, an error text replaces the list.
 */
package com.ellelor.dongdong.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.VipPrivilegeAdapter;
import com.ellelor.dongdong.binding.VipPrivilegeCache;
import com.ellelor.dongdong.model.VipPrivilegeInfo;

import java.util.List;

/**
 * VIP详情页
 */
public class VipDetailFragment extends MainTabFragment {

    private PullToRefreshListView vipList;
    private TextView errorText;
    private View contentView;
    private VipPrivilegeAdapter adapter;

    @Override
    protected void setupView() {
        ViewGroup parent = (ViewGroup) getView();
        if (parent == null) {
            return;
        }
        // With a non-null root, View.inflate attaches the layout to that root and returns the
        // root, so the lookups below search the whole fragment view.
        contentView = View.inflate(parent.getContext(), R.layout.fragment_vip_detail, parent);
        errorText = (TextView) contentView.findViewById(R.id.err_txt);
        vipList = (PullToRefreshListView) contentView.findViewById(R.id.vip_detail_list);
        // Asks the list's ancestor views not to intercept its touch events.
        vipList.requestDisallowInterceptTouchEvent(true);
        vipList.setMode(PullToRefreshBase.Mode.DISABLED);

        // setOverScrollMode is available from API level 9 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            vipList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        adapter = new VipPrivilegeAdapter(contentView.getContext());
        vipList.setAdapter(adapter);
        List<VipPrivilegeInfo> liveList = VipPrivilegeCache.getInstance().getPrivilegeList();
        if (liveList != null && liveList.size() > 0) {
            // Reminder ids 17, 18 and 19 select list positions 0, 1 and 2, each checked against
            // the list size; any other id sets no items, though the adapter is still notified.
            switch (getReminderId()) {
                case 17:
                    adapter.setItems(liveList.get(0).getVipList());
                    break;
                case 18:
                    if (liveList.size() > 1) {
                        adapter.setItems(liveList.get(1).getVipList());
                    }
                    break;
                case 19:
                    if (liveList.size() > 2) {
                        adapter.setItems(liveList.get(2).getVipList());
                    }
                    break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty cached list hides the list and shows the error text instead.
            vipList.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }
}
