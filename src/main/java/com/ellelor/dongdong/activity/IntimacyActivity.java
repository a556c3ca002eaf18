/*
 * Lists the user's top intimacy entries from the server in a vertical RecyclerView, numbers them
 * from 1, and swaps in an empty layout when there are none. initList builds the adapter over the
 * shared intimacyItems list, sends item clicks to the other user's profile, then starts the fetch.
 * The fetch callback refills that same list in place and notifies the adapter.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.IntimacyModel;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.viewholder.IntimacyHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class IntimacyActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<IntimacyModel> adapter;
    /**
     * Shared by reference with the adapter. It is only changed through clear and addAll and never
     * reassigned, so the adapter always reads the current data.
     */
    private List<IntimacyModel> intimacyItems = new ArrayList<>();

    private View emptyLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, IntimacyActivity.class);
        context.startActivity(intent);
    }

    private void initList(){
        // Uses a single view type: every row is my_intimacy_item bound by an IntimacyHolder.
        adapter = new BaseRecyclerAdapter<>(this, intimacyItems, new ViewHolderFactory<IntimacyModel>() {
            @Override
            public int getItemViewType(int position) {
                return R.layout.my_intimacy_item;
            }

            @Override
            public BaseViewHolder<IntimacyModel> createViewHolder(int viewType, View itemView) {
                return new IntimacyHolder(itemView);
            }
        });
        adapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes intimacyItems directly, which works because the
                // adapter displays that same list.
                OtherSideInfoActivity.startWithFromView(
                        IntimacyActivity.this,
                        intimacyItems.get(position).getAccid(),0);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemBound(int position) {

            }
        });
        recyclerView = (RecyclerView) findView(R.id.intimacy_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        emptyLayout = findView(R.id.intimacy_empty_layout);
        // Stays hidden until the first reply decides between the list and the empty layout.
        emptyLayout.setVisibility(View.GONE);
        fetchIntimacyList();
    }

    private void fetchIntimacyList() {
        ServerApi2.getTop50IntimacyList(new Callback<List<IntimacyModel>>() {
            @Override
            public void onSuccess(List<IntimacyModel> result) {
                // Clearing first means a null or empty reply shows the empty layout. Ranks follow
                // server order: three entries get positions 1, 2 and 3.
                intimacyItems.clear();
                int index = 0;
                if (result != null) {
                    for (IntimacyModel model : result) {
                        model.setPosition(++index);
                    }
                }
                if (result != null) {
                    intimacyItems.addAll(result);
                }
                if (intimacyItems.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
               adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_intimacy);
        setTitleText(getString(R.string.my_intimact_title));
        initList();
    }

    /**
     * Sets row spacing. The first row gets 12dp above it and later rows 7dp. Every row gets 12dp
     * on both sides and 7dp below, so consecutive rows sit 14dp apart (7 below plus 7 above).
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int smallSpacing = ScreenUtil.dip2px(7.f);

        private final int largeSpacing = ScreenUtil.dip2px(12.f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report NO_POSITION (-1). That is not 0, so it gets the
            // small top spacing.
            final int position = parent.getChildAdapterPosition(view);
            outRect.top = position == 0 ? largeSpacing : smallSpacing;
            outRect.left = largeSpacing;
            outRect.right = largeSpacing;
            outRect.bottom = smallSpacing;
        }
    }
}
