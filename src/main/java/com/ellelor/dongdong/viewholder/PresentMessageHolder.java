/*
 * Displays a gift message in a chat. bindContentView skips messages without an attachment.
 * bindContent sets the title and colors by message direction, loads the gift image and shows the
 * message text. Tapping the item posts a PresentEvent on the default EventBus with the session id
 * and the gift, so a subscriber can play the gift effect.
 */
package com.ellelor.dongdong.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.netease.nim.uikit.event.PresentEvent;
import com.netease.nim.uikit.msg.PresentAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import org.greenrobot.eventbus.EventBus;

public class PresentMessageHolder extends MsgViewHolderBase {
    private TextView contentText;
    private TextView titleText;
    private ImageView presentImage;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_present;
    }

    @Override
    protected void inflateContentView() {
        presentImage = findView(R.id.left_present_pic);
        contentText = findView(R.id.content);
        titleText = findView(R.id.title);
    }

    private void bindContent() {
        final PresentAttachment present = (PresentAttachment) message.getAttachment();
        // A received message gets a black title and main-color content. A sent message gets white
        // for both.
        if (isReceivedMessage()) {
            titleText.setText(R.string.msg_recv_present);
            titleText.setTextColor(titleText.getResources().getColor(R.color.black));
            contentText.setTextColor(titleText.getResources().getColor(R.color.mq_main_color));

        } else {
            titleText.setText(R.string.msg_send_present);
            titleText.setTextColor(titleText.getResources().getColor(R.color.white));
            contentText.setTextColor(titleText.getResources().getColor(R.color.white));
        }

        // New image options are built on every bind. The default avatar shows while loading, for
        // an empty URL and on failure, and images are cached in memory.
        ImageLoader.getInstance().displayImage(present.getUrl(), presentImage, buildAvatarOptions());
        // The text comes from the message content, not from the attachment.
        contentText.setText(message.getContent());
    }

    private DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)                   // resource or drawable
                .showImageForEmptyUri(R.drawable.def_avatar)       // resource or drawable
                .showImageOnFail(R.drawable.def_avatar) // resource or drawable
                .cacheInMemory(true).build();
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null)
            return;
        bindContent();
    }

    @Override
    public void onItemClick() {
        PresentAttachment attachment = (PresentAttachment) message.getAttachment();
        // A missing attachment makes the click do nothing instead of posting an event without a
        // gift.
        if (attachment == null)
            return;
        EventBus.getDefault().post(new PresentEvent(PresentEvent.TYPE_SHOW_EFFECT, message.getSessionId(), attachment.getPresent()));
    }


}
