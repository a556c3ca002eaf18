/*
 * Fetches the user's recent visitors once on creation and shows them in a vertical list, or an
 * empty hint when there are none. The fetch callback clears and refills the same list object that
 * was handed to the adapter, then calls notifyDataSetChanged. Tapping a row opens that visitor's
 * profile.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.contact.viewholder.RecentVisitorHolder;
import com.ellelor.dongdong.model.RecentVisitorItem;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class RecentVisitorActivity extends BaseTitleActivity {
    private BaseRecyclerAdapter<RecentVisitorItem> visitorAdapter;
    private RecyclerView recyclerView;
    /**
     * Created once; the fetch callback refills it in place rather than replacing it.
     */
    private List<RecentVisitorItem> visitors = new ArrayList<>();
    private View emptyHint;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecentVisitorActivity.class);
        context.startActivity(intent);
    }

    private void initList() {
        visitorAdapter = new BaseRecyclerAdapter<>(this, visitors, new ViewHolderFactory<RecentVisitorItem>() {
            @Override
            public int getItemViewType(int position) {
                return R.layout.recent_visitor_item;
            }

            @Override
            public BaseViewHolder<RecentVisitorItem> createViewHolder(int position, View view) {
                return new RecentVisitorHolder(view);
            }
        });

        visitorAdapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the tapped row in visitors, so the list and the adapter positions must
                // stay aligned.
                OtherSideInfoActivity.startWithFromView(RecentVisitorActivity.this, visitors.get(position).getVisitorId(), 0);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemBound(int position) {

            }
        });

        recyclerView = (RecyclerView) findView(R.id.recent_saw_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fixed size tells the RecyclerView that changes to its content do not alter its own
        // dimensions.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(visitorAdapter);

        emptyHint = findView(R.id.recent_saw_hint_text);
        // Stays hidden until a successful fetch comes back empty.
        emptyHint.setVisibility(View.GONE);

        // Called after the adapter and views exist, since the callback touches all of them.
        fetchVisitors();
    }

    private void fetchVisitors() {
        ServerApi2.getRecentVisitors(new Callback<List<RecentVisitorItem>>() {
            @Override
            public void onSuccess(List<RecentVisitorItem> result) {
                // A null result is treated like an empty one: the list is cleared and the hint is
                // shown.
                visitors.clear();

                if (result != null) {
                    visitors.addAll(result);
                }

                if (visitors.isEmpty()) {
                    emptyHint.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                visitorAdapter.notifyDataSetChanged();
            }

            // A failed fetch changes nothing, so the hint stays hidden and the list keeps its
            // contents.
            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_visitor);

        setTitleText(getString(R.string.recent_saw_me));
        initList();
    }
}
