/*
 * Shows an audio or video call record inside a chat message list. For each message,
 * bindContentView returns early when there is no attachment, then calls bindType and then
 * bindState. bindType picks the left or right icon from the direction and call type. bindState
 * writes the call duration or an outcome string. Both read the message's attachment as an
 * AVChatAttachment, so this holder must only be used for call attachments.
 */
package com.ellelor.dongdong.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

/**
 * 网络通话消息展示ViewHolder
 */
public class AvChatMessageHolder extends MsgViewHolderBase{

    private ImageView leftTypeImage;
    private ImageView rightTypeImage;
    private TextView stateText;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        leftTypeImage = (ImageView) findViewById(R.id.message_item_avchat_type_img_left);
        rightTypeImage = (ImageView) findViewById(R.id.message_item_avchat_type_img_right);
        stateText = (TextView) findViewById(R.id.message_item_avchat_state);

    }

    private void bindType() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();

        // A received message shows the left icon with grey state text. A sent message shows the
        // right icon with white text. Both icons' visibility is set every time because holders are
        // recycled.
        if (isReceivedMessage()) {
            rightTypeImage.setVisibility(View.GONE);
            leftTypeImage.setVisibility(View.VISIBLE);
            // Any call type other than AUDIO gets the video icon.
            leftTypeImage.setImageResource(
                    attachment.getType() == AVChatType.AUDIO
                            ? R.drawable.avchat_left_type_audio
                            : R.drawable.avchat_left_type_video);

            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            leftTypeImage.setVisibility(View.GONE);
            rightTypeImage.setVisibility(View.VISIBLE);

            rightTypeImage.setImageResource(
                    attachment.getType() == AVChatType.AUDIO
                            ? R.drawable.avchat_right_type_audio
                            : R.drawable.avchat_right_type_video);

            stateText.setTextColor(Color.WHITE);
        }
    }

    private void bindState() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // Starting with an empty string means a state outside the four cases clears the label
        // instead of keeping a recycled message's text.
        String text = "";
        AVChatRecordState state = attachment.getState();
        if (isReceivedMessage()) {
            switch (state) {
                case Success:
                    // The duration is formatted by secToTime and is shown only for a successful
                    // call.
                    text = TimeUtil.secToTime(attachment.getDuration());
                    break;
                case Missed:
                    // The missed and rejected strings differ between received and sent calls.
                    // Canceled uses the same string in both directions.
                    text = context.getString(R.string.avchat_missed_other_self_other);
                    break;
                case Rejected:
                    text = context.getString(R.string.avchat_rejected_other_self_self);
                    break;
                case Canceled:
                    text = context.getString(R.string.avchat_cancel);
                    break;
            }
        } else {
            switch (state) {
                case Success:
                        text = TimeUtil.secToTime(attachment.getDuration());
                    break;
                case Missed:
                    text = context.getString(R.string.avchat_missed_self_other_self);
                    break;
                case Rejected:
                    text = context.getString(R.string.avchat_rejected_self_other_other);
                    break;
                case Canceled:
                    text = context.getString(R.string.avchat_cancel);
                    break;
            }
        }

        stateText.setText(text);
    }

    @Override
    protected void bindContentView() {
        // This guard runs before both helpers, so their attachment reads never see null.
        if (this.message.getAttachment() == null) return;

        bindType();
        bindState();
    }
}
