/*
 * Contract for a present-list view component: its view, lifecycle hooks and the arrival of a
 * received present.
 */
package com.netease.nim.uikit.session.present;

import android.view.View;

import com.netease.nim.uikit.model.Present;

public interface PresentComponentInterface {
    View getView();
    void onResume();
    void onPause();
    void onRecvPresent(Present present);
}
