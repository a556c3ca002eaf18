/*
 * Owns five main-tab fragments and shows one at a time in a container. It serves as the tab
 * strip's change listener and as the fragments' State for isCurrent checks. On a tab change it
 * notifies the fragment being left, swaps fragments with a synchronous transaction, then calls
 * onCurrent or onTabReady on the target. canSelectTab lets the strip refuse tabs that require
 * login while the user is logged out.
 */
package com.ellelor.dongdong.main.bottom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.fragment.MineFragment;
import com.ellelor.dongdong.contact.recent.RecentContactFragment;
import com.ellelor.dongdong.main.MainTabFragment;
import com.ellelor.dongdong.main.anchor.ExploreFragment;
import com.ellelor.dongdong.main.appointment.fragment.AppointmentContainerFragment;
import com.ellelor.dongdong.main.video.VideoFragment;
import com.netease.nim.uikit.common.fragment.TabFragment;

public class BottomTabSwitcher implements BottomTabStrip.OnTabChangedListener, TabFragment.State {

  private final FragmentManager fragmentManager;
  private final int containerId;

  private LoginRequiredListener loginListener;

  public interface LoginRequiredListener {
    void onLoginRequired();
  }

  /**
   * Tab index i from the strip maps directly to fragments[i].
   */
  private MainTabFragment[] fragments;
  /**
   * -1 until onTabChanged receives a valid index; getCurrentFragment returns null until then.
   */
  private int currentIndex = -1;

  public BottomTabSwitcher(FragmentManager fragmentManager, int containerId, LoginRequiredListener listener) {
    this.fragmentManager = fragmentManager;
    this.containerId = containerId;
    this.loginListener = listener;
    initFragments();
  }

  public MainTabFragment getCurrentFragment() {
    return getFragment(currentIndex);
  }

  public MainTabFragment getFragment(int index) {
    if (isValidIndex(index)) {
      return this.fragments[index];
    }
    return null;
  }

  private void initFragments() {
    // The assignment order below fixes which fragment each tab position shows.
    fragments = new MainTabFragment[5];
    fragments[1] = new VideoFragment();
    fragments[0] = new ExploreFragment();
    fragments[2] = new AppointmentContainerFragment();
    fragments[3] = new RecentContactFragment();
    fragments[4] = new MineFragment();
    for (int i = 0; i < fragments.length; i++) {
      this.fragments[i].setIndex(i);
      this.fragments[i].setContainerId(R.id.home_content);
      this.fragments[i].setState(this);
    }
  }

  @Override
  public void onTabChanged(int lastIndex, int index, boolean scrollCurrentToTop) {
    // currentIndex still holds the previous selection here, so onLeave is skipped when the same
    // tab is picked again.
    if (isValidIndex(lastIndex) && currentIndex != index) {
      fragments[lastIndex].onLeave();
    }
    switchFragment(lastIndex, index);
    // Worked case, a click from tab 0 to 3: onLeave on 0, fragment 0 hidden, 3 shown or added,
    // then currentIndex becomes 3 and onCurrent runs. A click on tab 3 while 3 is current goes to
    // onTabReady instead, and setCurrentIndex(3) with animate false calls onCurrent again.
    if (isValidIndex(index) && (currentIndex != index || !scrollCurrentToTop)) {
      currentIndex = index;
      fragments[index].onCurrent();
    } else if (isValidIndex(index) && currentIndex == index) {
      fragments[index].onTabReady();
    }
  }

  private boolean isValidIndex(int index) {
    return this.fragments != null && index >= 0 && index < this.fragments.length;
  }

  private void switchFragment(int lastIndex, int index) {
    if (lastIndex == index) {
      return;
    }

    FragmentTransaction transaction = this.fragmentManager.beginTransaction();

    // 切换前隐藏上一个fragment
    MainTabFragment lastFragment = getFragment(lastIndex);
    if (lastFragment != null) {
      transaction.hide(lastFragment);
    }

    // The tag combines containerId and index, so a fragment added by an earlier switch is found
    // and shown instead of being added twice.
    String tag = tagFor(index);
    Fragment fragment = this.fragmentManager.findFragmentByTag(tag);

    if (fragment != null) {
      transaction.show(fragment);
    } else {
      fragment = getFragment(index);
      transaction.add(containerId, (MainTabFragment)fragment, tag);
    }
    // commitNow applies the transaction synchronously, so the fragment is attached before
    // onTabChanged calls onCurrent on it.
    transaction.commitNow();
  }

  private String tagFor(int index) {
    return "android:weijian:" + containerId + ":" + index;
  }

  @Override
  public boolean isCurrent(TabFragment fragment) {
    // Identity comparison; false for every fragment before any tab is selected.
    return getCurrentFragment() == fragment;
  }


  /**
   * Returns true when the tab is blocked, meaning it requires login and the user is logged out.
   * The listener is notified before returning.
   */
  public boolean canSelectTab(int index) {
    // getFragment returns null for an out-of-range index, so such an index is never reported as
    // blocked.
    MainTabFragment fragment = getFragment(index);
    if (fragment != null && fragment.requiresLogin() && !UserSession.isLoggedIn()) {
      if (loginListener != null) {
        loginListener.onLoginRequired();
      }
      return true;
    }
    return false;
  }
}
