/*
 * Fills a friend row from a FriendItem. After the base class sets the bottom line, it loads the
 * avatar by account and URL, then shows the alias or nickname, the signature or a placeholder, a
 * VIP badge and a special-concern icon. The special-concern icon also depends on the shared
 * ContactActionListener, so the same item can render differently when the listener's switch
 * changes.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * Desc: 好友条目适配器
 */

public class FriendHolder extends ContactItemHolder {


    private HeadImageView avatar;
    private ImageView vipIcon;
    private TextView nickName;
    private TextView signature;
    private ImageView specialConcern;

    public FriendHolder(View itemView, ContactActionListener listener) {
        super(itemView,listener);

        initViews(itemView);
    }

    private void initViews(View itemView) {
        avatar = (HeadImageView) itemView.findViewById(R.id.avatar);

        nickName = (TextView) itemView.findViewById(R.id.nick_name);
        signature = (TextView) itemView.findViewById(R.id.signature);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        specialConcern = (ImageView) itemView.findViewById(R.id.special_concern);

    }


    /**
     * An empty or null signature falls back to the empty_signature string resource, so both
     * branches overwrite whatever text a previous row left.
     */
    private void setSignature(String text) {
        if (!TextUtils.isEmpty(text)) {
            signature.setText(text);
        } else {
            signature.setText(R.string.empty_signature);
        }
    }

    /**
     * 加载头像
     * @param friendItem
     */
    private void loadAvatar(FriendItem friendItem) {
        avatar.loadBuddyAvatarWithUrl(friendItem.getAccount(), friendItem.getAvatar());
    }

    /**
     * 更新特别关心
     * @param bool
     */
    private void updateSpecialConcern(boolean bool) {
        // Visible only when a listener exists, it reports special concern as enabled, and the
        // friend is marked special; if any of these is false, the icon is hidden.
        specialConcern.setVisibility(actionListener != null &&  actionListener.isSpecialConcernEnabled() && bool?View.VISIBLE:View.GONE);
    }

    /**
     * 更新Vip 级别显示
     * @param vipType
     */
    private void updateVipIcon(int vipType) {
        // Types 1, 2 and 3 pick the low, mid and high badges; any other value, including 0, hides
        // the icon.
        if (vipType == 1) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.vip_low);
        } else if(vipType == 2){
            vipIcon.setImageResource(R.drawable.vip_mid);
            vipIcon.setVisibility(View.VISIBLE);
        } else if(vipType == 3){
            vipIcon.setImageResource(R.drawable.vip_high);
            vipIcon.setVisibility(View.VISIBLE);
        } else{
            vipIcon.setVisibility(View.GONE);
        }
    }

    private void setNickName(FriendItem friendItem) {
        // A non-empty alias wins: alias A with nickname B shows A, while an empty or null alias
        // shows B.
        String title = TextUtils.isEmpty(friendItem.getAlias()) ? friendItem.getNickName() : friendItem.getAlias();
        nickName.setText(title);
    }
    @Override
    public void bindContact(ContactItem contact) {
        bindFriend((FriendItem) contact);
    }

    public void bindFriend(FriendItem friend) {
        // Base binding runs first, setting the bottom line before the friend views are filled.
        super.bindContact(friend);
        //加载头像
        loadAvatar(friend);
        //更新昵称
        setNickName(friend);
        //设置个人签名或描述
        setSignature(friend.getSignature());
        //更新VIP
        updateVipIcon(friend.getVipType());
        //是否特别关心
        updateSpecialConcern(friend.isSpecial());

    }

    @Override
    public void bind(Object data) {
        bindFriend((FriendItem) data);
    }
}
