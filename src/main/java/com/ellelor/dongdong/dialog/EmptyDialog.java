package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 空对话框
 */
public class EmptyDialog extends Dialog {

    /**
     * The constructor is protected, so only subclasses and same-package code can call it.
     */
    protected EmptyDialog(Context context){
        super(context);
    }
}
