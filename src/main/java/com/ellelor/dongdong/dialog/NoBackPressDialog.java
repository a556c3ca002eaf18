package com.ellelor.dongdong.dialog;

import android.app.Dialog;

public class NoBackPressDialog extends Dialog {

    protected NoBackPressDialog() {
        super(null);
    }

    /**
     * Empty override, so the back key neither cancels nor dismisses this dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
