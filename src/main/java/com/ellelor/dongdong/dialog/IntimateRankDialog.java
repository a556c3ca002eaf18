/*
 * Shows an anchor's avatar and VIP badge above a ranking of up to five users by intimacy value,
 * fetched from ServerApi once the views are built. The constructor stores the ids and the VIP
 * level. initViews then inflates the layout, wraps five fixed row views in RankItemHolder objects,
 * sizes the window, fills the header and starts the request. Each returned entry is bound to the
 * holder at the same index. The VIP button, hidden when isSelfView is true, opens a VipDialog in
 * place of this one.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.model.IntimateItem;
import com.ellelor.dongdong.utils.CommonUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class IntimateRankDialog extends Dialog implements  View.OnClickListener {

    private Context context;
    private HeadImageView anchorAvatarView;
    private ImageView vipLevelView;
    private ImageView closeButton;
    private TextView contentText;
    private TextView vipButton;

    /**
     * Holders for rows item_1 to item_5 in layout order; loadIntimateList binds entry i of the
     * server list to holder i.
     */
    private List<RankItemHolder> itemViews;
    private View moreView;

    private int vipLevel;
    private String anchorAccid, userAccid, sessionId;


    public IntimateRankDialog(Context context, String avatarUrl, String anchorAccid, String userAccid,
                              String sessionId, int vipLevel, boolean isSelfView) {
        super(context, R.style.dialog_default_style);

        this.context = context;
        this.anchorAccid = anchorAccid;
        this.userAccid = userAccid;
        this.sessionId = sessionId;
        this.vipLevel = vipLevel;
        itemViews = new ArrayList<>();

        initViews(context,isSelfView, avatarUrl);

    }


    /**
     * The width is 90% of the default display width, so 1080 px gives 972; the height is left as
     * the style sets it.
     */
    private void setupWindowSize() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 0.9f); // 宽度设置为屏幕宽度的90%
        dialogWindow.setAttributes(lp);
    }



    private void initViews(Context context, boolean isSelfView, String avatarPath) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.anchor_dialog_layout, null,  false);
        this.setContentView(view);

        anchorAvatarView  = (HeadImageView) findViewById(R.id.anchor_avatar);
        vipLevelView = (ImageView) findViewById(R.id.avatar_tag);
        moreView = findViewById(R.id.id_more);
        contentText = (TextView) findViewById(R.id.intimate_content);
        vipButton = (TextView) findViewById(R.id.vip_button);

        closeButton = (ImageView) findViewById(R.id.close);

        itemViews.add(new RankItemHolder(findViewById(R.id.item_1)));
        itemViews.add(new RankItemHolder(findViewById(R.id.item_2)));
        itemViews.add(new RankItemHolder(findViewById(R.id.item_3)));
        itemViews.add(new RankItemHolder(findViewById(R.id.item_4)));
        itemViews.add(new RankItemHolder(findViewById(R.id.item_5)));


        closeButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);

        setupWindowSize();
        bindAnchor(avatarPath, isSelfView);
        setVipIcon(vipLevel);

        loadIntimateList();
    }

    /**
     * isSelfView picks the anchor-facing text and hides the VIP purchase button; otherwise the
     * user-facing text is shown and the button stays.
     */
    private void bindAnchor(String avatarPath, boolean isSelfView){
        if (isSelfView) {
            contentText.setText(R.string.intimate_content_anchor);
            vipButton.setVisibility(View.GONE);
        } else {
            contentText.setText(R.string.intimate_content_user);
        }

        anchorAvatarView.loadBuddyAvatarWithUrl(anchorAccid, avatarPath);
    }


    /**
     * The VIP dialog is shown first, using the stored context, and then this dialog is dismissed.
     */
    private void openVipDialog() {
        new VipDialog(context).show();
        this.dismiss();
    }

    /**
     * Rows with no matching entry stay as the layout defines them, and a failed request changes
     * nothing.
     */
    private void loadIntimateList() {
        ServerApi.getTop5IntimateList(anchorAccid, userAccid, sessionId,
                new Callback<List<IntimateItem>>() {
                    @Override
                    public void onSuccess(List<IntimateItem> data) {
                        int len = data.size();
                        for (int i=0; i<len; i++) {
                            IntimateItem item = data.get(i);
                            itemViews.get(i).bindItem(item);
                        }

                        // The "more" view is only ever made visible here. That happens when there
                        // are at least five entries and the last one's position is beyond 5, for
                        // example a viewer ranked 12 returned as the fifth entry. The inner
                        // ternary repeats the same test.
                        if (len >= 5) {
                            if (data.get(len-1).getPos() > 5) {
                                moreView.setVisibility(len >= 5 && data.get(len - 1).getPos() > 5
                                        ? View.VISIBLE : View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }
                });
    }


    /**
     * Wraps one ranking row and reads userAccid and context from the enclosing dialog.
     */
    private class RankItemHolder {

        public RankItemHolder (View itemView) {
            this.itemView = itemView;
            avatarView = (HeadImageView) itemView.findViewById(R.id.avatar);
            numberText = (TextView) itemView.findViewById(R.id.inti_num);
            rankText = (TextView) itemView.findViewById(R.id.rank_pos);
        }

        /**
         * The badge and count colour depend on whose entry it is. The current user's row shows the
         * badge with a green count at any position, the top three show the badge with white
         * counts, and other rows hide the badge.
         */
        public void bindItem(IntimateItem item) {
            avatarView.loadBuddyAvatarWithUrl(item.getAccid(), item.getAvatar());

            if (TextUtils.equals(item.getAccid(), userAccid)) {
                rankText.setVisibility(View.VISIBLE);
                numberText.setTextColor(context.getResources().getColor(R.color.mq_color_91e202));

            } else if (item.getPos() <= 3) {
                numberText.setTextColor(context.getResources().getColor(R.color.white));
                rankText.setVisibility(View.VISIBLE);

            } else {
                rankText.setVisibility(View.GONE);
                numberText.setTextColor(Color.WHITE);
            }

            // Positions 1, 2 and 3 get their own backgrounds, positions above 9 use intimate_me_l
            // and positions 4 to 9 use intimate_me. For example, position 12 selects intimate_me_l
            // and position 7 selects intimate_me.
            int bgId;
            if (item.getPos() == 1) {
                bgId = R.drawable.intimate1;
            } else if (item.getPos() == 2) {
                bgId = R.drawable.intimate2;
            } else if (item.getPos() == 3) {
                bgId = R.drawable.intimate3;
            } else if (item.getPos() > 9) {
                bgId = R.drawable.intimate_me_l;
            } else {
                bgId = R.drawable.intimate_me;
            }
            rankText.setBackgroundResource(bgId);
            rankText.setText(String.valueOf(item.getPos()));
            // The value is turned into a string and passed through CommonUtils.formatCount before
            // display.
            numberText.setText(CommonUtils.formatCount(String.valueOf(item.getValue()), false));

            // A row becomes visible only after it has been bound.
            itemView.setVisibility(View.VISIBLE);

        }

        private View itemView;
        private HeadImageView avatarView;
        private TextView rankText;
        private TextView numberText;
    }



    /**
     * VIP levels 1 to 3 select the low, mid and high badge; any other value, 0 included, hides the
     * badge.
     */
    protected void setVipIcon(int vipType) {
        switch (vipType) {
            case 1:
                vipLevelView.setImageResource(R.drawable.vip_low);
                vipLevelView.setVisibility(View.VISIBLE);
                break;
            case 2:
                vipLevelView.setImageResource(R.drawable.vip_mid);
                vipLevelView.setVisibility(View.VISIBLE);
                break;
            case 3:
                vipLevelView.setImageResource(R.drawable.vip_high);
                vipLevelView.setVisibility(View.VISIBLE);
                break;
            default:
                vipLevelView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.vip_button:
                openVipDialog();
                break;
            default:
                break;
        }
    }

}
