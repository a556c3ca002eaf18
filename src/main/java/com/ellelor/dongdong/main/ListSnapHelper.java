/*
 * Sets up a horizontal RecyclerView whose items shrink vertically the farther they sit from the
 * snap position. It reports snap changes and reaching the right end. A LinearLayoutManager, a
 * scroll listener and an attached SnapHelper share the snapped view and a pending scroll-end flag.
 * attachSnapHelper has to be called before the first layout or scroll, because scaling and snap
 * tracking query snapHelper.
 */
package com.ellelor.dongdong.main;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;

public class ListSnapHelper {
    private Context context;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private SnapHelper snapHelper;

    private LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            // After each layout pass, every child is rescaled and the snapped view is checked
            // again, unless skipNextLayout is set, in which case it is cleared.
            if (!skipNextLayout) {
                applyScale(this);
                updateSnappedView();
            } else {
                skipNextLayout = false;
            }
        }
    };

    private float scaleFactor = 0.f;

    /**
     * Computed once from the first measured item and then cached. For a 500px item it is 0.1/500 =
     * 0.0002, so every item uses that first width.
     */
    private float getScaleFactor(View item) {
        if (scaleFactor == 0.0f) {
            scaleFactor = (1.f - 0.9f) / item.getWidth();
        }
        return scaleFactor;
    }

    private void applyScale(LinearLayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = layoutManager.getChildAt(i);
            int height = item.getHeight();
            // Children shorter than 10px are not scaled.
            if (height >= 10) {
                int[] pos = snapHelper.calculateDistanceToFinalSnap(layoutManager, item);
                if (pos == null) {
                    continue;
                }
                int centerX = pos[0];
                int absCenterX = Math.min(Math.abs(centerX), item.getWidth());
                // The horizontal distance to the snap point is capped at the item width. For a
                // 500px item, 250px away gives 1 - 250*0.0002 = 0.95, and a full width or more
                // away gives the floor of 0.9.
                float scale = 1.f - absCenterX * getScaleFactor(item);
                scale = Math.max(scale, 0.9f);
                // Pivot is kept at the vertical centre, so scaling shrinks the item evenly from
                // top and bottom.
                if (item.getPivotY() != item.getMeasuredHeight() * 1.f / 2) {
                    item.setPivotY(item.getMeasuredHeight() * 1.f / 2);
                }
                item.setScaleY(scale);
            }
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private Handler handler = new Handler();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            applyScale((LinearLayoutManager) recyclerView.getLayoutManager());
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSnappedView();
                // The scroll-end callback fires once, when the scroll settles after a flagged
                // rightward scroll.
                if (scrollEndListener != null && scrollEndPending) {
                    scrollEndPending = false;
                    scrollEndListener.onScrollEnd();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            applyScale((LinearLayoutManager) recyclerView.getLayoutManager());

            // A rightward move of more than 5px that cannot scroll further right flags a pending
            // scroll end only if the last adapter item is visible.
            if (scrollEndListener != null && (dx > 0 && Math.abs(dx) > 5) && !ListSnapHelper.this.recyclerView.canScrollHorizontally(1)) {
                scrollEndPending = isLastItemVisible();
            }
        }

        private boolean isLastItemVisible() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
        }
    };

    public ListSnapHelper(Context context,
                          RecyclerView recyclerView, BaseRecyclerAdapter adatper) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adatper;

        setupRecyclerView();
    }


    private void snapToNearest() {
        int count = adapter.getItemCount();
        // With two items or fewer, no snap correction is made.
        if (count <= 2) {
            return;
        }
        View targetExistingView = snapHelper.findSnapView(layoutManager);
        if (targetExistingView == null) {
            return;
        }
        int offset = layoutManager.getPosition(targetExistingView);
        com.orhanobut.logger.Logger.d("snapToTargetExistingView--" + offset);
        // The first and last positions are never kept as targets. For example, with 5 items a snap
        // at 0 scrolls to 1, and a snap at 4 scrolls to 3.
        if (offset == 0) {
            recyclerView.smoothScrollToPosition(1);
        } else if (offset == count - 1) {
            recyclerView.smoothScrollToPosition(count - 2);
        } else {
            recyclerView.smoothScrollToPosition(offset);
        }
    }

    private SnapListener snapListener;
    private ScrollEndListener scrollEndListener;

    private View snappedView;

    private void updateSnappedView() {
        View targetExistingView = snapHelper.findSnapView(layoutManager);
        if (targetExistingView == null) {
            return;
        }
        // The listener is told only when the snapped view changes, with its adapter position.
        if (snappedView != targetExistingView) {
            if (snapListener != null) {
                int position = recyclerView.getChildAdapterPosition(targetExistingView);
                snapListener.onSnapChanged(position);
            }
            snappedView = targetExistingView;
        }
    }

    private boolean skipNextLayout;

    private boolean scrollEndPending;

    /**
     * The snap correction runs 100ms later on this handler's thread.
     */
    public void scheduleSnap() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToNearest();
            }
        }, 100L);
    }


    public interface SnapListener {
        void onSnapChanged(int index);
    }

    public interface ScrollEndListener {
        void onScrollEnd();
    }

    public void attachSnapHelper(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
        this.snapHelper.attachToRecyclerView(recyclerView);
    }
}
