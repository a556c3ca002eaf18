package com.ellelor.dongdong.activity;

import com.ellelor.dongdong.R;

/**
 * Same bind flow as BindingActivity. Only showsBindingTip, which returns true, and the title differ.
 */
public class ChangeBindingActivity extends BindingActivity {

    @Override
    protected boolean showsBindingTip() {

        return true;
    }

    @Override
    protected String getPageTitle() {

        return getString(R.string.change_binding);
    }

}
