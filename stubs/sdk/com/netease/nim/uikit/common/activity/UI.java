// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: the base activity
// of the app's screens.
package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public abstract class UI extends AppCompatActivity {
    private Handler handler;
    private boolean destroyed;

    /** Custom notifications that reach this screen while it observes them. */
    private final Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            onCustomNotification(notification);
        }
    };

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Back goes through goBack, which screens override. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        onBackPressed();
    }

    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (isShow) {
            if (focus != null) {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showKeyboardDelayed(final View focus) {
        if (focus != null) {
            focus.requestFocus();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focus == null || focus.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    /** Observes (or stops observing) the IM custom notifications for this screen. */
    protected void registerCustomNotification(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    protected void onCustomNotification(CustomNotification notification) {
    }

    /** Puts the fragment in its container, or returns the one already there under its tag. */
    public TFragment addFragment(FragmentManager fm, TFragment fragment) {
        String tag = fragment.getClass().getName() + fragment.getContainerId();
        TFragment existing = (TFragment) fm.findFragmentByTag(tag);
        if (existing != null) {
            return existing;
        }
        fm.beginTransaction().add(fragment.getContainerId(), fragment, tag).commitAllowingStateLoss();
        return fragment;
    }

    /** Replaces what the fragment's container shows with it. */
    public TFragment switchFragmentContent(TFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        return fragment;
    }
}
