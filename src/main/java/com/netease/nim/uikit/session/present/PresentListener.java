/*
 * Receives present-list events: giving a present, asking to charge, and closing.
 */
package com.netease.nim.uikit.session.present;

import com.netease.nim.uikit.model.Present;

public interface PresentListener {
    void onGive(Present present);
    void onCharge();
    void onPresentClose();
}
