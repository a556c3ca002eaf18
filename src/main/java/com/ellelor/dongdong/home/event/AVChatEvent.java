package com.ellelor.dongdong.home.event;

/**
 * EventBus event of the video call screens. Type 0: a call has ended (the appointment list is
 * stale).
 */
public class AVChatEvent {

    private int type;

    public AVChatEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
