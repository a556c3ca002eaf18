package com.ellelor.dongdong.main.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ellelor.dongdong.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom tabs' login gate: appointment (2), messages (3) and mine (4) need a login; without
 * one the tab is refused and the login is asked for; explore (0) and video (1) are open to all.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {

    private int loginAsked;

    private BottomTabSwitcher switcher() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        return new BottomTabSwitcher(host.getSupportFragmentManager(), android.R.id.content,
                new BottomTabSwitcher.LoginRequiredListener() {
                    @Override
                    public void onLoginRequired() {
                        loginAsked++;
                    }
                });
    }

    @Test
    public void loggedOutTheLoginTabsAreRefusedAndTheLoginAskedFor() {
        UserSession.setAccount(null);
        BottomTabSwitcher switcher = switcher();
        assertFalse(switcher.canSelectTab(0) || switcher.canSelectTab(1));
        assertEquals(0, loginAsked);
        assertTrue(switcher.canSelectTab(2) && switcher.canSelectTab(3) && switcher.canSelectTab(4));
        assertEquals(3, loginAsked);
    }

    @Test
    public void loggedInEveryTabIsOpen() {
        UserSession.setAccount("u101");
        BottomTabSwitcher switcher = switcher();
        for (int i = 0; i < 5; i++) {
            assertFalse(switcher.canSelectTab(i));
        }
        assertEquals(0, loginAsked);
    }
}
