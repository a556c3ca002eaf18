/*
 * Dialog whose empty onBackPressed keeps the back button from closing it.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;

public class NoBackPressDialog extends Dialog {

    protected NoBackPressDialog(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
    }
}
