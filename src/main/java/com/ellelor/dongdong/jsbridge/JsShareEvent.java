/*
 * Holds one integer share event code in a public, mutable field.
 */
package com.ellelor.dongdong.jsbridge;

public class JsShareEvent {
    public int event;
    public JsShareEvent(int event) {
        this.event = event;
    }
}
