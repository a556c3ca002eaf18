/*
 * Shows a bottom sheet with a grid of share targets, WeChat chat and WeChat Moments, and hands the
 * chosen target to ShareHelper together with the given ShareInfoModel. The constructor builds the
 * sheet and grid first and then stores the share info. When the type is 0 and no logo is set, it
 * fills in the current user's avatar as the logo. Grid items are plain maps built from two
 * parallel resource arrays. A tap is matched back to its target by title text, and the dialog
 * closes after any grid tap.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.utils.ShareHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private GridView gridView;
    private ShareHelper shareHelper;
    private ShareInfoModel shareInfo;
    private List<Map<String, Object>> shareItems;

    /**
     * Parallel to shareTitles: index i of each array describes the same grid item, so both arrays
     * must have the same length.
     */
    private static final int[] shareIcons = {
            R.drawable.user_share_wechat,
            R.drawable.user_share_friend_circle,
    };

    private static final int[] shareTitles = {
            R.string.share_wechat,
            R.string.share_wechat_friend_circle,
    };

    public ShareDialog(Context context, ShareInfoModel shareInfo) {
        super(context, R.style.CameraDialogStyle);
        this.context = context;
        shareHelper = new ShareHelper(context);
        this.initView();
        this.shareInfo = shareInfo;
        if(this.shareInfo.getType() == 0 && TextUtils.isEmpty(this.shareInfo.getLogo())) {
            this.shareInfo.setLogo(UserInfoHelper2.getCurrentUser().getAvatar());
        }
    }

    private void initView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.share_dialog, null);
        this.gridView = (GridView)layout.findViewById(R.id.share_grid_view);
        layout.findViewById(R.id.share_cancel_btn).setOnClickListener(this);
        this.setContentView(layout);

        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;

        lp.width = ScreenUtil.screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        mWindow.setAttributes(lp);
        this.initGrid();
    }

    private void initGrid() {
        shareItems = new ArrayList<>();
        buildShareItems();
        // SimpleAdapter binds each map's "image" value to share_item_image and its "text" value to
        // share_item_text, pairing keys and view ids by position in these two arrays.
        String[] from = {"image", "text"};
        int[] to = {R.id.share_item_image, R.id.share_item_text};
        SimpleAdapter sAdapter = new SimpleAdapter(context, shareItems, R.layout.share_item, from,to);
        gridView.setAdapter(sAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Appends to shareItems rather than replacing it, so it must run once, after initGrid has
     * created the list.
     */
    private List<Map<String, Object>> buildShareItems() {
        for (int i = 0; i < shareIcons.length; i++) {
            Map<String, Object> item = new HashMap();
            item.put("image", shareIcons[i]);
            item.put("text", context.getString(shareTitles[i]));
            shareItems.add(item);
        }
        return shareItems;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_cancel_btn) {
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because buildShareItems fills the adapter's data with HashMap instances.
		HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
		String title = item.get("text").toString();
		// Targets are told apart by comparing the title with the string resources, ignoring case.
		// A title that matches neither still dismisses the dialog.
		if (title.compareToIgnoreCase(context.getString(R.string.share_wechat)) == 0) {
            // Type 1 shares only the URL; any other type shares the whole model.
            if (shareInfo.getType() == 1){
                shareHelper.shareUrlToWechat(shareInfo.getUrl());
            } else {
                shareHelper.shareToWechat(shareInfo);
            }
		} else if(title.compareToIgnoreCase(context.getString(R.string.share_wechat_friend_circle)) == 0) {
            if (shareInfo.getType() == 1){
                shareHelper.shareUrlToFriendCircle(shareInfo.getUrl());
            } else {
                shareHelper.shareToFriendCircle(shareInfo);
            }
		}
		this.dismiss();
    }
}
