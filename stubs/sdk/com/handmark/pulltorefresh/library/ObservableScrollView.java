// Stand-in for the app's observable ScrollView (com.handmark.pulltorefresh.library, not served
// here): reports each scroll change and reaching the bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public interface ScrollBottomListener {
        void onScrolledToBottom();
    }

    private ScrollViewListener scrollViewListener;
    private ScrollBottomListener scrollBottomListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public void setScrollBottomListener(ScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (scrollBottomListener != null && child != null && y != oldY
                && y + getHeight() >= child.getHeight()) {
            scrollBottomListener.onScrolledToBottom();
        }
    }
}
