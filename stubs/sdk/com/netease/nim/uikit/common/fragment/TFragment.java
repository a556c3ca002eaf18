// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the base fragment,
// which knows the container it goes in.
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TFragment extends Fragment {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /** Added to an activity that is not finishing. */
    protected boolean isFragmentValid() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }

    /** Runs the task on the main thread soon, if the fragment is still valid then. */
    protected final void postRunnable(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /** Runs the task after the delay if the fragment is still valid then. */
    protected final void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFragmentValid()) {
                    runnable.run();
                }
            }
        }, delay);
    }
}
