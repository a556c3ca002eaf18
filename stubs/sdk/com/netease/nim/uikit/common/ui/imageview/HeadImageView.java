// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: a round avatar that
// loads the account's picture with Universal Image Loader.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeadImageView extends CircleImageView {
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.uikit_avatar_default)
            .showImageForEmptyUri(R.drawable.uikit_avatar_default)
            .showImageOnFail(R.drawable.uikit_avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The avatar the user info cache holds for the account, else the default picture. */
    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        loadBuddyAvatarWithUrl(account, user == null ? null : user.getAvatar());
    }

    public void loadBuddyAvatarWithUrl(String account, String url) {
        setTag(account);
        ImageLoader.getInstance().displayImage(url, this, OPTIONS);
    }
}
