/*
 * Static helpers for the appointment screens. They merge server orders into a display list without
 * duplicates and keep a process-wide gender mode cached from AppPrefs, with change listeners. They
 * also fetch a keyword set on first request and wrap the progress dialog. Mode and keywords live
 * in static fields shared by every caller.
 */
package com.ellelor.dongdong.main.appointment.state;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.model.AppointmentKeyWords;
import com.ellelor.dongdong.model.AppointmentUserOrder;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.util.ArrayList;
import java.util.List;

public class AppointmentUtils {

    /**
     * Appends each model not already present by accid and price and returns how many were added.
     * For example, orders holding (a, 10) and models (a, 10), (a, 20), (b, 10) add two. Null or
     * empty models add none.
     */
    public static int addOrders(List<AnchorOrder> orders, List<AppointmentUserOrder> models) {
        int endCount = 0;
        if (models != null) {
            if (models.isEmpty()) {
                return 0;
            }
            for (AppointmentUserOrder model : models) {
                if (containsOrder(orders, model.getAccid(), model.getPrice())) {
                    continue;
                }
                orders.add(new AnchorOrder(model));
                endCount++;
            }
        }
        return endCount;
    }

    /**
     * Both accid and price must match; TextUtils.equals treats two nulls as equal.
     */
    public static boolean containsOrder(List<AnchorOrder> orders, String accid, int price) {
        for (AnchorOrder user : orders) {
            if (TextUtils.equals(accid, user.getAccid()) && price == user.getPrice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registering twice keeps one entry; unregistering an absent listener does nothing.
     */
    public static void registerModeListener(ModeChangeListener listener, boolean bRegister) {
        if (modeListeners == null) {
            modeListeners = new ArrayList<>();
        }

        if (bRegister) {
            if (!modeListeners.contains(listener)) {
                modeListeners.add(listener);
            }
        } else {
            modeListeners.remove(listener);
        }
    }

    private static List<ModeChangeListener> modeListeners;

    /**
     * Zero means unset. The cache is filled from AppPrefs, and if that is zero too, 2 for a male
     * user or otherwise 1 is stored and announced.
     */
    public static int getMode() {
        if (currentMode == 0) {
            currentMode = AppPrefs.getAppointmentGender();
            if (currentMode == 0) {
                setMode(UserSession.isMale() ? 2 : 1);
            }
        }
        return currentMode;
    }

    /**
     * Only an actual change writes prefs and notifies listeners.
     */
    public static void setMode(int mode) {
        if (currentMode != mode) {
            AppPrefs.setAppointmentGender(mode);
            currentMode = mode;
            notifyModeChanged(mode);
        }
    }

    public static boolean isModeZero(int mode) {
        return mode == 0;
    }

    /**
     * Clears only the cache, so the next getMode reloads from AppPrefs.
     */
    public static void resetMode() {
        currentMode = 0;
    }

    private static int currentMode;
    private static void notifyModeChanged(int mode) {
        if (modeListeners == null || modeListeners.isEmpty()) {
            return;
        }

        // Iterates a copy, so listeners may register or unregister during the callback.
        List<ModeChangeListener> temp = new ArrayList<>(modeListeners.size());
        temp.addAll(modeListeners);
        for (ModeChangeListener listener : temp) {
            listener.onModeChanged(mode);
        }
    }

    private static AppointmentKeyWords keyWords;

    /**
     * Returns null until a fetch has succeeded, and every call before then starts another request.
     * The result serves only later calls.
     */
    public static AppointmentKeyWords getKeyWords() {
        if (keyWords != null) {
            return keyWords;
        }

        OnsApi.getOnsWords(new Callback<AppointmentKeyWords>() {
            @Override
            public void onSuccess(AppointmentKeyWords words) {
                keyWords = words;
            }

            @Override
            public void onFailure(int code) {
            }
        });

        return null;
    }

    public static void showProgress(Context context, String message) {
        DialogMaker.showProgressDialog(context, null, message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).setCanceledOnTouchOutside(false);
    }

    public static void dismissDialog() {
        DialogMaker.dismissProgressDialog();
    }

    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }
}
