/*
 * Shows a titled screen whose content is one VerifyFriendFragment, with a search icon in the title
 * bar that opens FindFriendActivity.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.fragment.VerifyFriendFragment;

/**
 * 新朋友
 */
public class NewFriendActivity extends BaseTitleActivity {
    private VerifyFriendFragment fragment;

    private void initTitle() {
        setTitleText("新的朋友");
        setRightIcon(R.drawable.search_btn_intitle);
    }

    @Override
    protected void onRightClick() {
        FindFriendActivity.start(this);
    }

    private void addVerifyFragment() {
        // The fragment is added at most once, and never once the activity is being destroyed, so
        // repeated calls leave a single instance.
        if (fragment != null) {
            return;
        }

        if (isDestroyedCompatible()) {
            return;
        }

        fragment = new VerifyFriendFragment();
        switchFragmentContent(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_friend);

        initTitle();

        addVerifyFragment();
    }
}
