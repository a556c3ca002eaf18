/*
 * Shows a row of BottomTabView children, tracks which one is selected and reports each selection
 * to an OnTabChangedListener. Children are only collected after the first global layout. Until
 * then, visibility, indicator, linkage-view and selection calls are recorded in a PendingState and
 * replayed by initTabs. Every selection first asks the BottomTabSwitcher given to setTabAdapter
 * whether the tab is blocked. Tab clicks select with animate true, and setCurrentIndex selects
 * with false.
 */
package com.ellelor.dongdong.main.bottom;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomTabStrip extends LinearLayout {

  /**
   * Indexes match child order; filled once by initTabs, so it is empty before the first layout.
   */
  private List<BottomTabView> tabViews = new ArrayList<>();
  private OnTabChangedListener tabChangedListener;
  /**
   * -1 means no tab has been selected yet.
   */
  private int currentIndex = -1;
  /**
   * Every public setter checks this flag to decide between queuing into pendingState and applying
   * directly to tabViews.
   */
  private boolean laidOut;
  /**
   * Non-null only while calls made before layout are waiting; initTabs clears it when it replays
   * them.
   */
  private PendingState pendingState;
  /**
   * selectTab calls canSelectTab on this before anything else, so it has to be set before the
   * first selection, including one queued before layout.
   */
  private BottomTabSwitcher tabAdapter;

  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Removing the listener on its first callback makes this path run initTabs once; APIs
          // before Jelly Bean only offer the older removal method name.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
          } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
          initTabs();
        }
      };

  /**
   * The laidOut guard turns any later call into a no-op, so children added after the first layout
   * are never collected.
   */
  private void initTabs() {
    if (laidOut) {
      return;
    }

    // Set before the replay below so the setters it calls apply directly instead of queuing the
    // same state again.
    laidOut = true;

    int viewCount = getChildCount();
    for (int i = 0; i < viewCount; i++) {
      // A child of any other type throws here after laidOut is already true, leaving tabViews
      // partly filled.
      if (!(getChildAt(i) instanceof BottomTabView)) {
        throw new IllegalArgumentException("BottomTabStrip Child must be BottomTabView");
      }
      BottomTabView tabView = (BottomTabView) getChildAt(i);
      tabViews.add(tabView);
      // Each listener captures its child position, so a tab hidden with GONE keeps its index and
      // later tabs do not shift.
      tabView.setOnClickListener(new TabClickListener(i));
    }
    if (pendingState != null) {
      PendingState state = pendingState;
      pendingState = null;
      // All three fields are applied for each recorded tab, so fields never set fall back to
      // PendingTab defaults. For example, a lone setTabVisible(2, false) before layout also makes
      // tab 2's indicator INVISIBLE and clears its linkage view.
      for (int i = 0; i < state.pendingTabs.size(); i++) {
        setTabVisible(state.pendingTabs.get(i).index, state.pendingTabs.get(i).visible);
        setTabIndicatorVisible(state.pendingTabs.get(i).index, state.pendingTabs.get(i).indicatorVisible);
        setTabLinkageView(state.pendingTabs.get(i).index, state.pendingTabs.get(i).linkageView);
      }
      // If no selection was queued this is -1, and selectTab returns at the position < 0 check, so
      // nothing is selected.
      setCurrentIndex(state.selectedIndex);
    }
  }

  public void setTabLinkageView(int index, View linkageView) {
    if (!laidOut) {
      if (pendingState == null) {
        pendingState = new PendingState();
      }
      pendingState.addLinkageView(index, linkageView);
      return;
    }
    // After layout, index must lie within tabViews, or List.get throws.
    tabViews.get(index).setLinkageView(linkageView);
  }

  public interface OnTabChangedListener {
    /**
     * scrollCurrentToTop carries the animate flag passed to selectTab.
     */
    void onTabChanged(int last, int current, boolean scrollCurrentToTop);
  }

  public void selectTab(int position, boolean animate) {
    // A true result means the tab is blocked (login needed while logged out); canSelectTab has
    // already notified its login listener.
    if (tabAdapter.canSelectTab(position)) {
      return;
    }
    
    if (!laidOut) {
      if (pendingState == null) {
        pendingState = new PendingState();
      }
      // Only the latest queued selection survives; an earlier one is overwritten.
      pendingState.selectedIndex = position;
      return;
    }

    if (position < 0) {
      return;
    }

    if (position >= tabViews.size()) {
      return;
    }

    int lastIndex = currentIndex;

    // Re-selecting the current tab keeps it selected and still notifies the listener with last
    // equal to current, which BottomTabSwitcher treats as a reselect.
    if (lastIndex != -1 && lastIndex != position) {
      tabViews.get(lastIndex).setSelected(false);
    }
    tabViews.get(position).setSelected(true);
    currentIndex = position;
    if (null != tabChangedListener) {
      tabChangedListener.onTabChanged(lastIndex, currentIndex, animate);
    }
  }

  public void setTabVisible(int index, boolean visible) {
    if (!laidOut) {
      if (pendingState == null) {
        pendingState = new PendingState();
      }
      pendingState.addVisibility(index, visible);
      return;
    }
    tabViews.get(index).setVisibility(visible ? VISIBLE : GONE);
  }

  public void setTabIndicatorVisible(int index, boolean visible) {
    if (!laidOut) {
      if (pendingState == null) {
        pendingState = new PendingState();
      }
      pendingState.addIndicatorVisibility(index, visible);
      return;
    }
    tabViews.get(index).setIndicatorVisible(visible);
  }

  public void setCurrentIndex(int index) {
    selectTab(index, false);
  }

  public BottomTabStrip(Context context) {
    this(context, null);
  }

  public BottomTabStrip(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomTabStrip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Registered here so initTabs runs once the first layout pass has attached the children.
    getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
  }

  private class TabClickListener implements OnClickListener {

    private final int position;

    public TabClickListener(int position) {
      this.position = position;
    }

    @Override public void onClick(View view) {
      selectTab(position, true);
    }
  }

  // 布局完成前的设置，布局完成后再应用
  private static class PendingState {
    /**
     * -1 when no selection was queued.
     */
    private int selectedIndex = -1;
    /**
     * Holds at most one entry per index; each add method updates a matching entry or appends a new
     * one.
     */
    private List<PendingTab> pendingTabs = new ArrayList<PendingTab>();

    private static class PendingTab {
      int index;
      boolean visible;
      boolean indicatorVisible;
      View linkageView;

      /**
       * Tabs recorded through this constructor default to visible.
       */
      PendingTab(int index, boolean indicatorVisible, View view) {
        this(index, true, indicatorVisible, view);
      }

      PendingTab(int index, boolean visible, boolean indicatorVisible, View view) {
        this.index = index;
        this.visible = visible;
        this.indicatorVisible = indicatorVisible;
        this.linkageView = view;
      }
    }

    private void addLinkageView(int index, View linkageView) {
      for (int i = 0; i < pendingTabs.size(); i++) {
        if (pendingTabs.get(i).index == index) {
          pendingTabs.get(i).linkageView = linkageView;
          return;
        }
      }
      // An entry created for a linkage view starts visible with its indicator hidden.
      pendingTabs.add(new PendingTab(index, false, linkageView));
    }

    private void addVisibility(int index, boolean visible) {
      for (int i = 0; i < pendingTabs.size(); i++) {
        if (pendingTabs.get(i).index == index) {
          pendingTabs.get(i).visible = visible;
          return;
        }
      }
      // An entry created for visibility starts with its indicator hidden and no linkage view.
      pendingTabs.add(new PendingTab(index, visible, false, null));
    }

    private void addIndicatorVisibility(int index, boolean indicatorVisible) {
      for (int i = 0; i < pendingTabs.size(); i++) {
        if (pendingTabs.get(i).index == index) {
          pendingTabs.get(i).indicatorVisible = indicatorVisible;
          return;
        }
      }
      // An entry created for the indicator starts visible with no linkage view.
      pendingTabs.add(new PendingTab(index, indicatorVisible, null));
    }
  }

  public void setTabAdapter(BottomTabSwitcher tabSwitcher) {
    this.tabAdapter = tabSwitcher;
  }

  public void setTabChangedListener(OnTabChangedListener tabChangedListener) {
    this.tabChangedListener = tabChangedListener;
  }

}
