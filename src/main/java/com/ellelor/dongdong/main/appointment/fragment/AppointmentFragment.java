/*
 * Base for both appointment sub-screens. After the activity is created, it looks up the ticker
 * text, profile icon and container in the subclass layout. It then builds an
 * AppointmentStateManager that swaps page views into that container. As the manager's listener, it
 * refills the scrolling ticker whenever the state changes or the current page reports new data.
 * All clicks go through the final onClick to handleClick, which subclasses extend.
 */
package com.ellelor.dongdong.main.appointment.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.MyCardActivity;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.view.scrolltextview.ScrollTextView;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.List;

public abstract class AppointmentFragment extends TFragment implements View.OnClickListener,
        AppointmentStateManager.StateChangeListener {

    /**
     * Created in initViews, so it is null until onActivityCreated; subclasses must call super
     * there before using it.
     */
    protected AppointmentStateManager stateManager;
    private ScrollTextView scrollTextView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls leave on the current page, detaching its view from the container as this
        // fragment's views go away.
        stateManager.refreshCurrent();
    }

    @Override
    public void onStateSelected(int state) {
        // Ignores notices from pages that are no longer current.
        if (stateManager.isState(state)) {
            refreshList(state);
        }
    }

    @CallSuper
    @Override
    public void onStateChanged(int oldState, int newState) {
        if (stateManager.isState(newState)) {
            refreshList(newState);
        }
    }

    /**
     * What happens depends on the manager's current state: a cancel dialog, a return to anchor
     * waiting, or the page's own action.
     */
    public void reload() {
        stateManager.onCancelClick();
    }

    /**
     * Stops the ticker before swapping its data and restarts it only for two or more texts, so a
     * single text stays still.
     */
    private void refreshList(int state) {
        scrollTextView.stopFlipping();
        List<String> itemTexts = stateManager.getItemTexts(state);
        scrollTextView.setData(itemTexts);
        if (itemTexts.size() > 1) {
            scrollTextView.startFlipping();
        }
    }

    private void initViews() {
        scrollTextView = findView(R.id.scroll_text_view);
        View profileView = findView(R.id.icon_modify_profile);
        profileView.setOnClickListener(this);
        FrameLayout container = findView(R.id.container);
        stateManager = new AppointmentStateManager(getContext(), container, this);
    }

    protected boolean handleClick(View v) {
        if (v.getId() == R.id.icon_modify_profile) {
            if (UserSession.isLoggedIn()) {
                MyCardActivity.start(getContext());
            } else {
                CommonUtils.showLoginDialog(getContext());
            }
            // True tells overriding subclasses that the click was consumed.
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public final void onClick(View v) {
        handleClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
