/*
 * Base for a page shown by the state manager. It inflates its layout once without attaching it,
 * and enter and leave add it to or remove it from the shared container. An entered flag tracks
 * whether the page is shown, so subclasses can ignore data that arrives late.
 */
package com.ellelor.dongdong.main.appointment.state;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public abstract class AppointmentStateView {

    protected Context context;
    private FrameLayout container;
    protected AppointmentStateManager stateManager;
    private boolean entered;

    protected abstract int getStateId();
    public abstract List<String> getItemTexts();

    private View contentView;

    public AppointmentStateView(Context context, FrameLayout container,
                                AppointmentStateManager stateManager, int layoutId) {
        this.context = context;
        this.container = container;
        this.stateManager = stateManager;
        // attachToRoot is false: the view gets the container's layout params but is added only in
        // enter.
        contentView = LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    public void onActionClick() {

    }

    @CallSuper
    public void leave() {
        container.removeView(contentView);
        entered = false;
        com.orhanobut.logger.Logger.d("Appointment State Leave " + this.getClass().getSimpleName(), new Object[0]);
    }

    @CallSuper
    public void enter(Object data) {
        // Prevents adding a view that already has a parent, which Android rejects with an
        // exception.
        if (contentView.getParent() == null) {
            container.addView(contentView);
        }
        entered = true;
        com.orhanobut.logger.Logger.d("Appointment State Enter " + this.getClass().getSimpleName(), new Object[0]);
    }

    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    protected boolean isEntered() {
        return entered;
    }
}
