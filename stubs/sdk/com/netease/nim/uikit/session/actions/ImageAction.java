// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: an input-panel
// action that sends pictures.
package com.netease.nim.uikit.session.actions;

public abstract class ImageAction extends BaseAction {
    protected ImageAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
}
