/*
 * Variant of HintDialog that consumes the back key, so the hint cannot be closed with it; every
 * other key is handled as HintDialog handles it.
 */
package com.ellelor.dongdong.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class BackKeyBlockDialog extends HintDialog implements View.OnClickListener {


    public BackKeyBlockDialog(Context context, String tip) {
        super(context, tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
