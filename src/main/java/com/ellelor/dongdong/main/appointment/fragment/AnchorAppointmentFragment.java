/*
 * Anchor-side appointment screen: it inflates its own layout and, once the base class has built
 * the state manager, moves it to the anchor waiting page if the session user is an anchor.
 */
package com.ellelor.dongdong.main.appointment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;

public class AnchorAppointmentFragment extends AppointmentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anchor_appointment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after super, so stateManager exists; switchState only posts, so the page
        // appears on a later turn of the main loop.
        if (UserSession.isAnchor()) {
            stateManager.switchState(AppointmentStateManager.STATE_ANCHOR_WAITING, null);
        }
    }
}
