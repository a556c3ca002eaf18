/*
 * Routes contact-list events from the NIM UI kit into this app. init installs one global listener:
 * tapping a contact row or its avatar opens the other side's profile screen, and long presses do
 * nothing.
 */
package com.ellelor.dongdong.manager;

import android.content.Context;

import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactEventListener;

public class ContactEventHelper {

    public static void init() {
        registerContactListener();
    }

    private static void registerContactListener() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(final Context context, final String account) {
                // Item clicks and avatar clicks take the same path with from-view code 0, so both
                // open the profile the same way.
                OtherSideInfoActivity.startWithFromView(context, account, 0);
            }

            @Override
            public void onAvatarClick(final Context context, final String account) {
                OtherSideInfoActivity.startWithFromView(context, account, 0);
            }

            @Override
            public void onItemLongClick(Context context, String account) {

            }
        });
    }

}
