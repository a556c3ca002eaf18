/*
 * Tracks a single overlay view inside a container along with its animator. dismiss cancels the
 * animation, removes the view and clears the reference, which isShowing reports on.
 */
package com.ellelor.dongdong.main.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.viewanimator.ViewAnimator;

public class MatchOverlayManager {

  private View overlayView;
  private Context context;
  private ViewGroup container;
  private ViewAnimator animator;
  private OverlayListener listener;

  public MatchOverlayManager(Context context, ViewGroup container) {
    this.context = context;
    this.container = container;
  }

  public void dismiss() {
    if (overlayView != null) {
      // The animation is cancelled before the view is removed, and clearing overlayView makes a
      // repeated dismiss do nothing.
      animator.cancel();
      container.removeView(overlayView);
      overlayView = null;
    }
  }

  public interface OverlayListener {
    
  }
  
  public void setListener(OverlayListener listener) {
    this.listener = listener;
  }

  public boolean isShowing() {
    return overlayView != null;
  }
}
