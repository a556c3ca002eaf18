// Stand-in for Chris Banes' Android-PullToRefresh as customised by the app
// (com.handmark.pulltorefresh.library, not served here): a vertical layout of header loading
// layout, refreshable view and footer loading layout. Pulling the view past its top (or bottom)
// by more than the header height and releasing starts a refresh from that end and calls the
// listener; only the members the app calls, including the customised firstRefreshing,
// stopFirstRefresh, showHeaderImage, getFooterSize and setCurrentMode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    protected OnLastItemVisibleListener onLastItemVisibleListener;
    private float downY;
    private boolean pulling;
    private boolean built;

    private final Runnable firstRefreshTask = new Runnable() {
        @Override
        public void run() {
            currentMode = Mode.PULL_FROM_START;
            setRefreshing(true);
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        built = true;
    }

    /** Children declared inside this layout in XML go into the scroll view it wraps. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof android.widget.ScrollView) {
            ((android.view.ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view shows its last row at the bottom. */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    /** Subclasses call this when their last item comes into view. */
    protected void onLastItemShown() {
        if (onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        this.currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public final void setCurrentMode(Mode currentMode) {
        this.currentMode = currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
        this.onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
        this.onRefreshListener = null;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? headerLayout : null;
        final LoadingLayout end = includeEnd ? footerLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    /** Shows or hides the spinner image of the header and of the footer. */
    public final void showHeaderImage(boolean showStart, boolean showEnd) {
        headerLayout.showImage(showStart);
        footerLayout.showImage(showEnd);
    }

    public final int getFooterSize() {
        if (footerLayout.getHeight() > 0) {
            return footerLayout.getHeight();
        }
        footerLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return footerLayout.getMeasuredHeight();
    }

    /** Shows the refreshing state without calling the listener; the caller loads itself. */
    public final void setRefreshing() {
        showRefreshing();
    }

    /** Shows the refreshing state for the current mode and calls the listener for that end. */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing()) {
            return;
        }
        showRefreshing();
        callRefreshListener();
    }

    /** Refreshes from the start once the layout has been laid out (the first load of a list). */
    public final void firstRefreshing() {
        removeCallbacks(firstRefreshTask);
        post(firstRefreshTask);
    }

    public final void stopFirstRefresh() {
        removeCallbacks(firstRefreshTask);
    }

    public final void onRefreshComplete() {
        state = State.RESET;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        headerLayout.pullToRefresh();
        footerLayout.pullToRefresh();
    }

    private void showRefreshing() {
        state = State.REFRESHING;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.refreshing();
        layout.setVisibility(VISIBLE);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop() && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    pulling = true;
                } else if (dy < -touchSlop() && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return isRefreshing() && !scrollingWhileRefreshingEnabled;
        }
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        float distance = Math.abs(event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                layout.setVisibility(VISIBLE);
                state = distance > threshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (state == State.RELEASE_TO_REFRESH) {
                    layout.releaseToRefresh();
                } else {
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    state = State.RESET;
                    setRefreshing(true);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private float touchSlop() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float threshold() {
        return 48 * getResources().getDisplayMetrics().density;
    }
}
