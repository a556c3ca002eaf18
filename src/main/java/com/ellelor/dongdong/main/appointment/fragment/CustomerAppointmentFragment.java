/*
 * Customer-side appointment screen. For a customer session, it wires the gender icon to a
 * GenderPopup and asks the server for the user's appointment state. A null or zero answer, or a
 * failure, switches the manager to the initial page; any other answer switches it to customer
 * waiting. The gender icon is shown only on the initial page, and its clicks reach the popup
 * before the base click handling.
 */
package com.ellelor.dongdong.main.appointment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.main.appointment.GenderPopup;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;

public class CustomerAppointmentFragment extends AppointmentFragment {

    private GenderPopup genderPopup;
    private View genderIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_appointment, container, false);
    }

    private void initGenderView() {
        genderIcon = findView(R.id.icon_modify_gender);
        genderIcon.setOnClickListener(this);
        genderPopup = new GenderPopup(getContext(), genderIcon);

        loadUserState();
    }

    /**
     * Called after the base onActivityCreated, so stateManager already exists when either callback
     * fires.
     */
    private void loadUserState() {
        OnsApi.getUserState(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer state) {
                // For example, null or 0 goes to STATE_INIT, while 1 or any other value goes to
                // STATE_CUSTOMER_WAITING.
                stateManager.switchState(state == null || state == 0 ? AppointmentStateManager.STATE_INIT :
                        AppointmentStateManager.STATE_CUSTOMER_WAITING, null);
            }

            @Override
            public void onFailure(int code) {
                stateManager.switchState(AppointmentStateManager.STATE_INIT, null);
            }
        });
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        super.onStateChanged(oldState, newState);
        // isModeZero(newState) is true only for state 0, which is STATE_INIT, so the icon shows
        // only on the initial page.
        genderIcon.setVisibility(AppointmentUtils.isModeZero(newState) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleClick(View v) {
        // Handled here first; any other view falls back to the profile-icon handling in the base
        // class.
        if (v.getId() == R.id.icon_modify_gender) {
            genderPopup.show();
            return true;
        }
        return super.handleClick(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The gender icon and the state query are set up only for customer sessions.
        if (UserSession.isCustomer()) {
            initGenderView();
        }
    }
}
