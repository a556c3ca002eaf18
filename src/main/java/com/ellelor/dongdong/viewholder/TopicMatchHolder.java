/*
 * Turns a match card into a topic card. The constructor reuses the card's match button as a hidden
 * publish-topic button and makes the top area open the user screen. bindMatchItem records the
 * item's topic id, then shows or hides an unread-comment flag depending on whether server messages
 * of type 1006 are stored for that topic. A notification listener for the same type refreshes the
 * flag, but it is attached only between registerTopicListener(true) and
 * registerTopicListener(false).
 */
package com.ellelor.dongdong.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.PublishTopicActivity;
import com.ellelor.dongdong.activity.UserActivity;
import com.ellelor.dongdong.main.match.MatchCardViewHolder;
import com.ellelor.dongdong.model.MatchItem;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.utils.MessageDbUtils;

import java.util.List;

public class TopicMatchHolder extends MatchCardViewHolder implements View.OnClickListener {

    private Context context;

    private ImageView unreadFlagView;

    /**
     * Kept from the last non-null item, so binding a null item refreshes the flag for the previous
     * topic.
     */
    private String topicId;

    public TopicMatchHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ImageView iView = (ImageView) itemView.findViewById(R.id.match_btn);
        iView.setImageResource(R.drawable.publish_topic_btn);
        iView.setOnClickListener(this);
        // The button is hidden, so the publish branch in onClick only runs if other code makes it
        // visible.
        iView.setVisibility(View.GONE);
        unreadFlagView = (ImageView) itemView.findViewById(R.id.comment_unread_flag);
        View topView = itemView.findViewById(R.id.card_top_layout);
        topView.setOnClickListener(this);
    }

    private void refreshUnreadFlag() {
        // Without a topic id the flag keeps whatever visibility it had.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Any stored type-1006 message whose data matches the topic id makes the flag visible.
        List<ServerMessageModel> messages = MessageDbUtils.getServerMessagesByData(1006, topicId);
        if (messages == null || messages.isEmpty()) {
            // INVISIBLE rather than GONE keeps the flag's space in the layout, so the card does
            // not shift when it toggles.
            unreadFlagView.setVisibility(View.INVISIBLE);
        } else {
            unreadFlagView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindMatchItem(MatchItem matchItem) {
        super.bindMatchItem(matchItem);
        if (matchItem != null) {
            topicId = matchItem.getTopicId();
        }
        refreshUnreadFlag();
    }

    @Override
    public void bind(Object item) {
        bindMatchItem((MatchItem) item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_top_layout) {
            UserActivity.start(context);
        } else if (v.getId() == R.id.match_btn) {
            PublishTopicActivity.start(context);
        }
    }

    @Override
    public float getScreenWidthRatio() {
        return 0.88f;
    }

    /**
     * The listener ignores accid and content and re-queries the database for the current topicId.
     */
    private final CustomNotificationManager.CustomNotificationListener topicListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String accid, String content) {
            refreshUnreadFlag();
        }
    };

    public void registerTopicListener(boolean register) {
        CustomNotificationManager.getInstance().updateListener(1006, topicListener, register);
    }

    @Override
    public float getImageRatio() {
        return 1f;
    }
}
