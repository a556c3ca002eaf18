/*
 * Binds an IntimacyModel to a ranked row. The constructor looks up the views, and bind casts its
 * data and calls bindModel. bindModel sets the name, avatar, formatted intimacy count, signature,
 * rank badge and VIP icon. Each helper sets both content and visibility, so a recycled row does
 * not keep the previous row's badge or icon.
 */
package com.ellelor.dongdong.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.model.IntimacyModel;
import com.ellelor.dongdong.utils.CommonUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class IntimacyHolder extends BaseViewHolder {
    private HeadImageView avatarImage;
    private TextView nickNameText;
    private TextView positionText;
    private TextView intimacyText;
    private TextView signText;
    private ImageView vipIcon;

    public IntimacyHolder(View itemView) {
        super(itemView);
        avatarImage = (HeadImageView) itemView.findViewById(R.id.img_head);
        nickNameText = (TextView) itemView.findViewById(R.id.nick_name);
        positionText = (TextView) itemView.findViewById(R.id.position);
        intimacyText = (TextView) itemView.findViewById(R.id.inti_num);
        signText = (TextView) itemView.findViewById(R.id.user_sign);
        vipIcon=(ImageView)itemView.findViewById(R.id.vip_icon);
    }

    private void bindSign(String sign) {
        // A null or empty signature shows a placeholder string instead.
        if(!TextUtils.isEmpty(sign)) {
            signText.setText(sign);
        } else {
            signText.setText(R.string.empty_signature);
        }
    }

    private void bindPosition(int position) {
        // 前三名显示对应背景，其他隐藏
        if(position == 1) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setBackgroundResource(R.drawable.intimate1);
        }else if(position == 2){
            positionText.setVisibility(View.VISIBLE);
            positionText.setBackgroundResource(R.drawable.intimate2);
        } else if(position == 3){
            positionText.setVisibility(View.VISIBLE);
            positionText.setBackgroundResource(R.drawable.intimate3);
        } else {
            positionText.setVisibility(View.GONE);
        }
        // The text is set even when the badge is hidden, so it always holds the current position.
        positionText.setText(String.valueOf(position));
    }

    private void bindVip(int vipType){
        // vipType 1, 2 and 3 map to the low, mid and high icons. 0 or any other value hides the
        // icon.
        if (vipType == 1) {
            vipIcon.setImageResource(R.drawable.vip_low);
            vipIcon.setVisibility(View.VISIBLE);
        }else if (vipType == 2) {
            vipIcon.setImageResource(R.drawable.vip_mid);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 3){
        vipIcon.setImageResource(R.drawable.vip_high);
        vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    public void bindModel(IntimacyModel item) {
        nickNameText.setText(item.getNickName());
        // The avatar is loaded with both the account id and the URL.
        avatarImage.loadBuddyAvatarWithUrl(item.getAccid(), item.getAvatar());
        // The integer intimacy is turned into a string before formatting.
        intimacyText.setText(CommonUtils.formatCount(String.valueOf(item.getIntimacy()), false));
        bindSign(item.getUserSign());
        bindPosition(item.getPosition());
        //显示vip标识
        bindVip(item.getVipType());
    }

    @Override
    public void bind(Object data) {
        // Throws ClassCastException if the data is not an IntimacyModel.
        bindModel((IntimacyModel) data);
    }
}
