/*
 * Binds a recent-visitor row from a RecentVisitorItem: the avatar by visitor id and URL, the
 * nickname, the signature or a placeholder, the visit time and a VIP badge. It extends
 * BaseViewHolder directly, so unlike the contact rows it has no action listener or bottom-line
 * handling.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.RecentVisitorItem;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

/**
 * 最近访客
 */
public class RecentVisitorHolder extends BaseViewHolder {

    private HeadImageView avatar;

    private TextView nickName;

    private TextView signature;

    private TextView dateTime;

    private ImageView vipIcon;

    public RecentVisitorHolder(View itemView) {

        super(itemView);

        avatar = (HeadImageView) itemView.findViewById(R.id.img_head);

        nickName = (TextView) itemView.findViewById(R.id.tv_nickname);

        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);

        dateTime = (TextView) itemView.findViewById(R.id.tv_date_time);

        signature = (TextView) itemView.findViewById(R.id.tv_signature);

    }

    public void bindVisitor(RecentVisitorItem item) {
        //load head img
        avatar.loadBuddyAvatarWithUrl(item.getVisitorId(),item.getAvatar());
        //更新昵称
        nickName.setText(item.getNickName());

        //签名
        if (!TextUtils.isEmpty(item.getSignature())) {
            // An empty or null signature shows the empty_signature string resource instead.
            signature.setText(item.getSignature());
        } else {
            signature.setText(R.string.empty_signature);
        }
        //访问时间
        String time = item.getTimestamp() == 0 ? null : TimeUtil.getTimeShowString(item.getTimestamp(), true);
        // A timestamp of 0 clears the time text; any other value is formatted by
        // TimeUtil.getTimeShowString.
        dateTime.setText(time);

        //VIP Icon
        updateVipIcon(item.getVipType());
    }

    @Override
    public void bind(Object data) {
        // Throws ClassCastException for data that is not a RecentVisitorItem.
        bindVisitor((RecentVisitorItem) data);
    }

    protected void updateVipIcon(int vipType) {

        // Types 1 to 3 select the low, mid and high badge drawables; any other value hides the
        // icon.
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
