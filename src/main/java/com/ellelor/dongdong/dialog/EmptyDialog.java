package com.ellelor.dongdong.dialog;

import android.app.Dialog;

/**
 * 空对话框
 */
public class EmptyDialog extends Dialog {

    /**
     * Passes a null Context to Dialog. The constructor is protected, so only subclasses and
     * same-package code can call it.
     */
    protected EmptyDialog(){
        super(null);
    }
}
