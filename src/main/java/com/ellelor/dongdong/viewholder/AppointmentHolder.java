/*
 * Binds one appointment row: avatar, nickname, VIP badge, an order-state label, the other party's
 * online state and the appointment time. The constructor looks up every child view once, and
 * bind(AppointmentModel) then fills them in a fixed sequence from the model and its nested user
 * info. Whether the signed-in user counts as an anchor is read from UserInfoCache2 once, when the
 * holder is created. That flag changes the order-state and online-state texts, and it is not
 * re-read on later binds.
 */
package com.ellelor.dongdong.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.model.AppointmentModel;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class AppointmentHolder extends BaseViewHolder {

    private HeadImageView avatarView;
    private ImageView vipIcon;
    private TextView nickName;
    private TextView userStateText;
    private TextView advanceTimeText;
    private TextView orderStateText;

    /**
     * True when cached user info exists and its isAnchor is anything but -1, so 0 also counts as
     * anchor. It is fixed at construction, so a holder created before user info is cached treats
     * the viewer as a non-anchor for its whole life.
     */
    private boolean isCurrentUserAnchor = UserInfoCache2.getInstance().getUserInfo() != null && UserInfoCache2.getInstance().getUserInfo().isAnchor != -1;

    public AppointmentHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindOrderState(AppointmentModel model) {
        // Clear the listener from a previous bind first, because a recycled row would otherwise
        // keep the callback for an earlier model.
        orderStateText.setOnClickListener(null);
        // Only states 0, 1 and 2 are handled; any other value leaves text, color, drawable and
        // alpha as the previous bind left them.
        if (model.getState() == 0) {
            // 预约中
            itemView.setAlpha(1f);
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.appointment_call);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here
            // or the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            orderStateText.setCompoundDrawables(!isCurrentUserAnchor ? null : drawable, null, null, null);
            orderStateText.setTextColor(itemView.getContext().getResources().getColor(R.color.mq_color_91e202));
            orderStateText.setText(isCurrentUserAnchor ? "回拨" : "预约中");
            if (isCurrentUserAnchor) {
                orderStateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's model, so the call goes to that model's
                        // user accid.
                        VideoCallUtils.startAnchorCallById(itemView.getContext(), model.getUserInfo().getAccid(), null);
                    }
                });
            }
        } else if (model.getState() == 1) {
            // 已完成
            itemView.setAlpha(1f);
            orderStateText.setCompoundDrawables(null, null, null, null);
            orderStateText.setTextColor(itemView.getContext().getResources().getColor(R.color.mq_color_c7c7cc));
            orderStateText.setText("已完成");
        } else if (model.getState() == 2) {
            // 已失效
            orderStateText.setCompoundDrawables(null, null, null, null);
            orderStateText.setTextColor(itemView.getContext().getResources().getColor(R.color.mq_main_color));
            orderStateText.setText("已失效");
            // Expired rows are dimmed to half alpha; states 0 and 1 set alpha back to 1 so a
            // recycled row does not stay faded.
            itemView.setAlpha(0.5f);
        }
    }

    /**
     * For an anchor viewer, online flag 1 shows the fixed just_time string and any other value
     * shows the time since getActiveTime. For other viewers flag 1 shows on_line and any other value
     * the time since getActiveTime.
     */
    private void bindUserState(AppointmentModel model) {
        int onLine = model.getUserInfo().getIsOnline();
        if (isCurrentUserAnchor) {
            // 登录者为主播
            if (onLine == 1) {
                userStateText.setText(R.string.just_time);
            } else {
                userStateText.setText(CommonUtils.formatTimeAgo(itemView.getContext(), model.getUserInfo().getActiveTime()));
            }
        } else {
            // 登录者为用户
            if (onLine != 1) {
                userStateText.setText(CommonUtils.formatTimeAgo(itemView.getContext(), model.getUserInfo().getActiveTime()));
            } else {
                userStateText.setText(R.string.on_line);
            }
        }
    }

    private void bindAdvanceTime(AppointmentModel model) {
        // The creation time is formatted by CommonUtils.formatTime and inserted into the
        // appointment_time string format.
        advanceTimeText.setText(itemView.getContext().getString(R.string.appointment_time, CommonUtils.formatTime(model.getCreateTime())));
    }

    private void bindViews() {
        avatarView = (HeadImageView) itemView.findViewById(R.id.img_head);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        nickName = (TextView) itemView.findViewById(R.id.nick_name);
        userStateText = (TextView) itemView.findViewById(R.id.user_state);
        advanceTimeText = (TextView) itemView.findViewById(R.id.advance_time);
        orderStateText = (TextView) itemView.findViewById(R.id.order_state);
    }

    public void bind(AppointmentModel model) {
        // The avatar uses the model's own accid, while name, VIP type and online state come from
        // the nested user info, which must not be null.
        avatarView.loadBuddyAvatarWithUrl(model.getAccid(), model.getUserInfo().getAvatar());
        nickName.setText(model.getUserInfo().getUserName());
        setVipIcon(model.getUserInfo().getVipType());
        bindOrderState(model);
        bindUserState(model);
        bindAdvanceTime(model);
    }

    @Override
    public void bind(Object item) {
        // Casts the generic adapter item, so any other type throws ClassCastException.
        bind((AppointmentModel) item);
    }

    /**
     * 1->vip1  2->vip2  3->vip3
     */
    protected void setVipIcon(int vipType) {
        // Types outside 1 to 3, including 0, hide the badge, so a recycled row never keeps a stale
        // icon.
        if (vipType == 1) {
            vipIcon.setImageResource(R.drawable.vip_low);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 2) {
            vipIcon.setImageResource(R.drawable.vip_mid);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 3) {
            vipIcon.setImageResource(R.drawable.vip_high);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }


}
