/*
 * Page for waiting states: it runs a wave animation, requests orders each time it is entered and
 * shows the subclass's tip text. The animation stops when the page leaves.
 */
package com.ellelor.dongdong.main.appointment.state;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.WaveView;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;

public abstract class WaitingStateView extends AppointmentStateView {

    private WaveView waveView;
    private TextView waitingText;
    private OrderListLoader orderLoader;
    protected AppointmentActionListener listener;

    public WaitingStateView(Context context, FrameLayout container, AppointmentStateManager stateManager) {
        super(context, container, stateManager, R.layout.appointment_waiting_view);
        waveView = findView(R.id.wave_view);
        waitingText = findView(R.id.waiting_text);
        // Called from the constructor, before subclass field initialisers run.
        orderLoader = createOrderLoader();
        listener =
            new AppointmentActionListener(orderLoader);
    }

    @Override
    public void leave() {
        super.leave();
        waveView.stop();
    }

    @Override
    public void enter(Object data) {
        super.enter(data);
        waveView.start();
        // Each entry starts a new load through the subclass's loader.
        loadOrders();
        waitingText.setText(getEmptyTip());
    }

    protected void loadOrders() {
        orderLoader.load();
    }

    protected abstract OrderListLoader createOrderLoader();

    protected abstract String getEmptyTip();
}
