/*
 * Input-panel action that only attaches the session container; clicking it does nothing.
 */
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.session.module.Container;

public class VoiceAction extends BaseAction {

    public VoiceAction(Container container) {
        // Both constructor arguments are zero.
        super(0, 0);
        setContainer(container);
    }

    @Override
    public void onClick() {
        // no-op
    }
}
