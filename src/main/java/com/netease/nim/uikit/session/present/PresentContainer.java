/*
 * Process-wide holder for the present list view and the present image view. The InstanceHolder
 * class creates the single instance when getInstance is first called. Both views are held through
 * weak references, so this holder does not keep them alive, and a getter returns null once its
 * view has been collected.
 */
package com.netease.nim.uikit.session.present;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class PresentContainer {
    public static PresentContainer getInstance() {
        return InstanceHolder.sInstance;
    }

    private WeakReference<ViewGroup> mPresentListView;
    private WeakReference<ImageView> mPresentView;

    public ViewGroup getPresentListView() {
        return mPresentListView.get();
    }

    public ImageView getPresentView() {
        return mPresentView.get();
    }

    public void setPresentListView(ViewGroup v) {
        mPresentListView = new WeakReference<>(v);
    }

    public void setPresentView(ImageView v) {
        mPresentView = new WeakReference<>(v);
    }

    static class InstanceHolder {
        /**
         * The JVM initializes this once, on first access, so the singleton is created lazily
         * without explicit locking.
         */
        final static PresentContainer sInstance = new PresentContainer();
    }
}
