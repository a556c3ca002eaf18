/*
 * Base holder for recent conversation rows. It finds its views once in the constructor, and
 * bindRecentContact fills the avatar, title, preview, status icon, time, unread badge and VIP
 * badge, in that order, from the RecentContact wrapped in a RecentContactItem. The preview wording
 * is the one part left to subclasses through getPreviewText, which bindStatus calls during each
 * bind. The VIP level comes from FriendDataCache by contact id, not from the contact itself.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.item.RecentContactItem;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Base for recent conversation rows. Subclasses supply only the preview text through the abstract
 * getPreviewText(RecentContact).
 */
abstract class RecentContactHolder extends BaseViewHolder {

    private HeadImageView avatar;
    private TextView nickName;
    private TextView message;
    private TextView dateTime;
    private ImageView statusIcon;
    private Context context;
    /**
     * 未读条
     */
    private TextView unreadTip;

    RecentContactHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        initViews(itemView);
    }

    private void initViews(View itemView) {
        avatar = (HeadImageView) itemView.findViewById(R.id.img_head);
        // The holder itself is registered as the avatar's click listener, so avatar taps reach the
        // holder's own click handling.
        avatar.setOnClickListener(this);

        nickName = (TextView) itemView.findViewById(R.id.tv_nickname);

        message = (TextView) itemView.findViewById(R.id.tv_message);


        unreadTip = (TextView) itemView.findViewById(R.id.unread_number_tip);

        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);

        dateTime = (TextView) itemView.findViewById(R.id.tv_date_time);

        statusIcon = (ImageView) itemView.findViewById(R.id.img_msg_status);

    }

    private void setNickName(String nick) {
        int screenWidth = ScreenUtil.screenWidth;
        // Caps the nickname at the screen width minus 120 dp converted by dip2px; for example, a
        // width of 1080 and a converted 360 give a maximum of 720. A result of zero or less leaves
        // the previous max width in place.
        screenWidth = screenWidth - ScreenUtil.dip2px(120.0f);
        if (screenWidth > 0) {
            nickName.setMaxWidth(screenWidth);
        }
        nickName.setText(nick);

    }

    private void loadAvatar(RecentContact ref) {
        // Contacts that the session listener marks as the DD service use a bundled drawable
        // instead of a loaded avatar.
        if(NimUIKit.getSessionListener().isDDService(ref.getContactId())){
            //天生为DD小熊 特殊处理本地化
             avatar.setImageResource(R.drawable.icon_dddx);

        }else{
            avatar.loadBuddyAvatar(ref.getContactId());
        }
    }

    /**
     * 绑定消息状态
     * @param recent
     */
    private void bindStatus(RecentContact recent) {
        // The subclass preview text is handed, together with the message view, to
        // MoonUtil.identifyFaceExpressionAndTags rather than being set directly.
        MoonUtil.identifyFaceExpressionAndTags(context, message, getPreviewText(recent), 0, 0.45f);

        MsgStatusEnum status = recent.getMsgStatus();
        // Only failed and sending messages show a status icon; every other status hides it.
        switch (status) {
            case fail:
                statusIcon.setImageResource(R.drawable.nim_g_ic_failed_small);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case sending:
                statusIcon.setImageResource(R.drawable.nim_recent_contact_ic_sending);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                statusIcon.setVisibility(View.GONE);
                break;
        }
        // A time of 0 means no time is shown: the text is set to null rather than formatted.
        String time = recent.getTime() ==0 ? null :TimeUtil.getTimeShowString(recent.getTime(), true);
        dateTime.setText(time);
    }

    /**
     * 未读条
     * @param unread
     * @return
     */
    private String formatUnreadCount(int unread) {
        // Counts above 99 are capped, so 150 shows as 99 while 7 stays 7.
        return String.valueOf(Math.min(unread, 99));
    }

    private void bindUnread(RecentContact recent) {
        int unRead = recent.getUnreadCount();
        // The badge is hidden for zero or negative counts, but its text is still set.
        unreadTip.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
        unreadTip.setText(formatUnreadCount(unRead));
    }

    abstract protected String  getPreviewText(RecentContact recent);


    public void bindRecentContact(RecentContactItem contactItem) {
        RecentContact recent = contactItem.getContact();
        // Without a wrapped RecentContact the bind stops here, and no view is updated.
        if(recent == null) return;
        //加载头像
        loadAvatar(recent);
        //昵称
        setNickName(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        //状态栏
        bindStatus(recent);
        //未读条
        bindUnread(recent);
        //VIP Icon
        updateVipIcon(FriendDataCache.getInstance().getVip(recent.getContactId()));
    }

    @Override
    public void bind(Object data) {
        bindRecentContact((RecentContactItem) data);
    }

    private ImageView vipIcon;

    protected void updateVipIcon(int vipType) {
        if (vipType == 1) {
            vipIcon.setImageResource(R.drawable.vip_low);
            vipIcon.setVisibility(View.VISIBLE);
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
}
