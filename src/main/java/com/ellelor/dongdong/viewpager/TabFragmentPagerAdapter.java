package com.ellelor.dongdong.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.nim.uikit.common.fragment.TabFragment;

/**
 * Pager adapter that serves TabFragment instances from the fragments array and tells them when
 * they become current, leave, are scrolled or are clicked again. selectTab calls onCurrent on the
 * new tab before onLeave on the old one and tracks currentPosition, while onTabClick receives the
 * strip's repeat-click callback. isCurrent answers by comparing a fragment's slot with the pager's
 * current item. The two-argument constructor leaves fragments and viewPager null, so
 * setFragmentCount and setViewPager must run before getItem or isCurrent.
 */
public abstract class TabFragmentPagerAdapter
		extends
		FragmentPagerAdapter
		implements
		PagerSlidingTabStrip.TabClickListener,
		TabFragment.State {

	/**
	 * Last position passed to selectTab; it starts at 0, so selecting 0 first is ignored.
	 */
	private int currentPosition = 0;
	protected Context context;
	protected ViewPager viewPager;


	/**
	 *  所有Fragment
	 */
	protected TabFragment[] fragments;
	/**
	 * manager
	 */
	protected final FragmentManager fragmentManager;


	public TabFragmentPagerAdapter(
			FragmentManager fragmentManager,
			int fragmentCount,
			Context context,
			ViewPager viewPager) {
		super(fragmentManager);
		this.fragmentManager =  fragmentManager;
		fragments = new TabFragment[fragmentCount];
		this.context = context;
		this.viewPager = viewPager;
		currentPosition = 0;
	}

	public TabFragmentPagerAdapter(
			FragmentManager fragmentManager,
			Context context) {
		super(fragmentManager);
		this.fragmentManager =  fragmentManager;
		this.context = context;
		currentPosition = 0;
	}

	private void leaveCurrentTab(int position) {
		// The old fragment is read before currentPosition moves to the new index.
		TabFragment fragment = getFragmentSafely(currentPosition);
		currentPosition = position;
		if (fragment == null) {
			return;
		}
		fragment.onLeave();
	}

	private TabFragment getFragmentSafely(int position) {
		// Out-of-range positions yield null instead of an exception; empty slots also return null.
		if (position < 0 || position >= fragments.length) {
			return null;
		}
		return fragments[position];
	}

	@Override
	public Fragment getItem(int position) {
		return getTabFragment(position);
	}

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
    }

    public TabFragment getCurrentFragment() {
        if (fragments != null) {
            for (TabFragment tabFragment : fragments) {
                if (isCurrent(tabFragment)) {
                    return tabFragment;
                }
            }
        }
        return null;
    }

    public void resumeCurrentFragments() {
        if (fragments == null) {
            return;
        }

        for (int i = 0; i < fragments.length; i++) {
            // Each fragment's own isCurrent decides which one receives onCurrent again.
            if (fragments[i].isCurrent()) {
                fragments[i].onCurrent();
            }
        }
    }

	@Override
	public void onTabClick(int position) {
		TabFragment fragment = getFragmentSafely(position);
		if (fragment == null) {
			return;
		}
		fragment.onCurrentTabClicked();
	}

	public void setFragmentCount(int length) {
		fragments = new TabFragment[length];
	}

	public TabFragment getTabFragment(int position) {
		return fragments[position];
	}

	public void selectTab(int position) {
		if (currentPosition == position) {
			return;
		}
		TabFragment fragment = getFragmentSafely(position);
		// If the target slot is empty, currentPosition is not updated and no fragment is notified.
		if (fragment == null)
			return;
		fragment.onCurrent();
		leaveCurrentTab(position);
	}

	public void notifyScrolled(int position) {
		TabFragment fragment = getFragmentSafely(position);
		if (fragment == null) {
			return;
		}
		fragment.onCurrentScrolled();
	}

	@Override
	public boolean isCurrent(TabFragment fragment) {
		int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < fragments.length; i++) {
            // Matches by identity and slot, so the same fragment stored at another index is not
            // current.
            if (fragment == fragments[i] && i == currentItem) {
                return true;
            }
        }

        return false;
	}
}
