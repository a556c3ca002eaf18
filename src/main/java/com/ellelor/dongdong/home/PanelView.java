/*
 * Base for panels that live inside an activity's view tree and are toggled by visibility, with
 * subclass hooks around each change.
 */
package com.ellelor.dongdong.home;

import android.app.Activity;
import android.view.View;

public abstract class PanelView {
    protected Activity activity;
    protected View rootView;

    /**
     * initViews runs inside this constructor, before subclass field initializers, so values those
     * initializers set may overwrite what initViews assigned.
     */
    public PanelView(Activity rootActivity, int root_id){
        activity = rootActivity;
        rootView = activity.findViewById(root_id);
        initViews();
    }

    /**
     * 初始化View
     */
    abstract protected void initViews();

    /**
     * 显示时根据状态更新View的展示
     */
    abstract protected void onShow();

    /**
     * 在隐藏前需要根据状态处理的事宜
     */
    abstract protected void onHide();

    /**
     * Does nothing if the root is already visible. onShow runs after the root becomes visible,
     * while hide calls onHide before making the root GONE.
     */
    public void show() {
        if(rootView.getVisibility() == View.VISIBLE){
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        onShow();
        com.orhanobut.logger.Logger.d("active:" + getClass().getSimpleName(), new Object[]{});
    }

    public void hide() {
        if(rootView.getVisibility() == View.GONE){
            return;
        }
        onHide();
        rootView.setVisibility(View.GONE);
        com.orhanobut.logger.Logger.d("deactive:" + getClass().getSimpleName(), new Object[]{});
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }
}
