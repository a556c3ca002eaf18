/*
 * Tab fragment that hosts one appointment sub-screen in sub_fragment_container and picks the
 * anchor or customer variant from the current user's info. The choice is made when the activity is
 * created and again whenever the login account changes. The account listener is registered in
 * onCreateView and unregistered in onDestroyView. refreshFragment replaces the child only when the
 * wanted variant differs from the one attached. The tab callbacks pass reloads on to the child and
 * turn a feature code on and off while this tab is current.
 */
package com.ellelor.dongdong.main.appointment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.main.MainTabFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.NimUIKit;

public class AppointmentContainerFragment extends MainTabFragment {

    /**
     * Child last chosen, or null before the first swap. isSameFragment compares it by identity
     * with what the fragment manager holds.
     */
    private AppointmentFragment currentFragment;

    /**
     * Re-runs the variant choice on an account switch, so moving between an anchor and a customer
     * account replaces the child.
     */
    private final NimUIKit.LoginAccountChangedListener accountListener = new NimUIKit.LoginAccountChangedListener() {
        @Override
        public void onLoginAccountChanged() {
            refreshFragment();
        }
    };

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NimUIKit.registerLoginAccountChangedListener(accountListener, true);
        return inflater.inflate(R.layout.fragment_appointment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshFragment();
    }

    /**
     * True only when the tracked child is still the one attached to the container and its class
     * matches the wanted role. For example, isAnchor true with a CustomerAppointmentFragment shown
     * gives false and forces a swap.
     */
    private boolean isSameFragment(boolean isAnchor, FragmentManager fragmentManager) {
        return currentFragment != null
                && fragmentManager.findFragmentById(R.id.sub_fragment_container) == currentFragment
                && (isAnchor && currentFragment instanceof AnchorAppointmentFragment
                || !isAnchor && currentFragment instanceof CustomerAppointmentFragment);
    }

    private void refreshFragment() {
        if (!UserSession.isLoggedIn()) {
            return;
        }

        DDUserInfo user = UserInfoHelper2.getCurrentUser();
        if (user == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // Any getIsAnchor value from zero up picks the anchor screen; only negative values pick
        // the customer screen.
        boolean isAnchor = user.getIsAnchor() >= 0;
        if (isSameFragment(isAnchor, fragmentManager)) {
            return;
        }

        // Kept so the old child is removed in the same transaction that adds the new one, leaving
        // a single child in the container.
        final AppointmentFragment oldFragment = currentFragment;
        currentFragment = isAnchor ? new AnchorAppointmentFragment() :
                new CustomerAppointmentFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        try {
            if (oldFragment != null) {
                transaction.remove(oldFragment);
            }
            transaction.add(R.id.sub_fragment_container, currentFragment);
            // Allows a commit after state has been saved, such as when the account listener fires
            // while the host is stopped. An exception here is only logged, and currentFragment has
            // already been reassigned by then.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e("commitAllowingStateLoss exception", new Object[0]);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NimUIKit.registerLoginAccountChangedListener(accountListener, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabReady() {
        // Skips the reload until a child exists and has a view.
        if (UserSession.isLoggedIn() && currentFragment != null && currentFragment.getView() != null) {
            currentFragment.reload();
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Feature code 15 is on only while this tab is current; onLeave turns it off again.
        FeatureStateManager.getInstance().setCodeEnabled(15, true);
    }

    @Override
    public void onLeave() {
        super.onLeave();
        FeatureStateManager.getInstance().setCodeEnabled(15, false);
    }
}
