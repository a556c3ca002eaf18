// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: a fragment that is
// one tab of a pager; the pager (its State) says which tab is current.
package com.netease.nim.uikit.common.fragment;

public abstract class TabFragment extends TFragment {
    public interface State {
        boolean isCurrent(TabFragment fragment);
    }

    private State state;

    public void setState(State state) {
        this.state = state;
    }

    public boolean isCurrent() {
        return state != null && state.isCurrent(this);
    }

    public void onCurrent() {
    }

    public void onLeave() {
    }

    public void onCurrentScrolled() {
    }

    public void onCurrentTabClicked() {
    }
}
