/*
 * Base for tab pages described by a MainTab. setTab records the tab and its container id.
 * onCreateView inflates a fixed container layout and fills it with the tab's own layout.
 * onActivityCreated then calls setupView, so subclasses find their views already in place. setTab
 * must run before onCreateView, because inflateContent and getReminderId both read tab.
 * onDestroyView detaches the root view from its parent.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.MainTab;
import com.netease.nim.uikit.common.fragment.TabFragment;

public abstract class MainTabFragment extends TabFragment
{
    private MainTab tab;

    /**
     * 0 means the value has not been read yet. getReminderId then fills it from the tab once and
     * reuses it.
     */
    protected int reminderId = 0;

    /**
     * Removes the fragment's root view from the parent that holds it. Does nothing when there is
     * no view.
     */
    private void removeFromParent()
    {
        View v = this.getView();
        if (v != null)
        {
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.removeView(v);
        }
    }

    private boolean inflateContent(ViewGroup container)
    {
        if (container != null)
        {
            // Clears whatever the container already holds, so the tab layout becomes child 0.
            // removeAllViewsInLayout skips the requestLayout call that removeAllViews would make.
            container.removeAllViewsInLayout();
            View.inflate(container.getContext(), tab.getLayoutId(), container);

            View v = container.getChildAt(0);
            // Child 0 is the root of the tab layout, and it takes the reminder id as its view id.
            v.setId(getReminderId());
        }

        // True only when a container was given. onCreateView ignores the result.
        return container == null ? false : true;
    }

    public MainTab getTab()
    {
        return this.tab;
    }

    public void setTab(MainTab tab)
    {
        this.tab = tab;
        this.setContainerId(tab.getFragmentId());
    }

    protected int getReminderId()
    {
        // A non-zero reminderId set by a subclass beforehand takes priority over the tab's value.
        if (reminderId == 0)
        {
            reminderId = tab.getReminderId();
        }
        return reminderId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.setupView();
    }

    protected abstract void setupView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.main_tab_fragment_container, container, false);
        // The inflated container root is itself the parent that the tab layout goes into.
        this.inflateContent((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onCurrent()
    {
        super.onCurrent();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.removeFromParent();
    }
}
