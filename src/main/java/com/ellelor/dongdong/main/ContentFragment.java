/*
 * Hosts one list fragment as a child of a tab page and passes tab activation on to it.
 * setListFragment must run before setupView, which adds the child. Becoming current reports the
 * tab name and refreshes the list, and leaving calls loadMoreData. The first onResume after
 * onActivityCreated does not call onCurrent.
 */
package com.ellelor.dongdong.main;

import android.os.Bundle;

import com.ellelor.dongdong.activity.NimBaseActivity;
import com.ellelor.dongdong.fragment.TabPageFragment;
import com.ellelor.dongdong.report.AnchorReporter;

public class ContentFragment extends TabPageFragment {
    private ContentFragment2 listFragment;

    private boolean skipNextResume;

    private MainTabFragment tabFragment;

    private void addListFragment() {
        if (listFragment == null) {
            return;
        }
        com.orhanobut.logger.Logger.d("ContentFragment containerId:" + listFragment.getContainerId() + " tag:" + getTag());
        // The reference is replaced with the fragment that addFragment returns, and later calls go
        // to that instance.
        listFragment = (ContentFragment2) ((NimBaseActivity) getActivity()).addFragment(getChildFragmentManager(), listFragment);
    }

    public void setTabFragment(MainTabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    public void setListFragment(ContentFragment2 listFragment) {
        this.listFragment = listFragment;

        this.listFragment.setOwner(this);
        // The child reads its tab URL and page size from this owner, so the tab has to be set
        // before this call.
        this.listFragment.setContainerId(getReminderId());
    }

    public boolean reportsTabName() {
        return true;
    }

    public ContentFragment2 getListFragment() {
        return listFragment;
    }

    @Override
    protected void setupView() {
        addListFragment();
    }

    @Override
    public boolean isCurrent() {
        // A page counts as current only if the enclosing tab fragment, when set, is also current.
        return super.isCurrent() && (tabFragment == null || tabFragment.isCurrent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Makes the next onResume skip onCurrent.
        skipNextResume = true;
    }

    @Override
    public void onCurrent() {
        super.onCurrent();

        if (listFragment != null && isCurrent()) {
            // reportsTabName is true unless overridden, so the tab name is reported each time the
            // page becomes current.
            if (reportsTabName()) {
                AnchorReporter.getInstance().reportTab(getTab().getTabInfo().getTabName());
            }

            listFragment.refreshData();
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        if (listFragment != null) {
            listFragment.loadMoreData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isCurrent()) {
            onLeave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            onCurrent();
        }

    }
}
