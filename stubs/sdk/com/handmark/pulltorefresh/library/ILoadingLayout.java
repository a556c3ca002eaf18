// Stand-in for Chris Banes' Android-PullToRefresh as customised by the app
// (com.handmark.pulltorefresh.library, not served here): the labels of a loading layout.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
