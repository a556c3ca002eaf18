// Stand-in for the app's pull-to-refresh RecyclerView (com.handmark.pulltorefresh.library, not
// served here): reports the last item as visible when the list scrolls to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.Adapter adapter = view.getAdapter();
                if (adapter == null || adapter.getItemCount() == 0 || view.getChildCount() == 0) {
                    return;
                }
                int last = view.getChildAdapterPosition(view.getChildAt(view.getChildCount() - 1));
                if (last == adapter.getItemCount() - 1) {
                    onLastItemShown();
                }
            }
        });
        return recyclerView;
    }
}
