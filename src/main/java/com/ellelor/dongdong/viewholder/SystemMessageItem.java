/*
 * Builds and binds one system-message row with an avatar, a display name and an option button.
 * createView must run first, because it inflates the layout and looks up the three views that bind
 * later writes to. bind accepts only messages still in the init status, stores the message and
 * wires the button. The button disables itself on the first tap and reports the stored message to
 * the Listener set through setListener.
 */
package com.ellelor.dongdong.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageItem {

    public interface Listener {
        void onOptionClick(SystemMessage message);
    }
    private Listener listener;

    private HeadImageView avatarView;
    private TextView nameText;
    private TextView optionButton;
    private SystemMessage message;

    public View createView(LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the returned view is not attached anywhere
        // and the caller must add it.
        View view = inflater.inflate(R.layout.contact_item, null);
        avatarView = (HeadImageView) view.findViewById(R.id.item_head);
        nameText = (TextView) view.findViewById(R.id.item_name);
        optionButton = (TextView) view.findViewById(R.id.option_btn);
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean bind(SystemMessage message) {
        if (message == null) {
            return false;
        }
        // A message in any status other than init is rejected with false and leaves the views and
        // the stored message unchanged.
        if (message.getStatus() != SystemMessageStatus.init) {
            return false;
        }
        this.message = message;

        avatarView.loadBuddyAvatar(message.getFromAccount());
        nameText.setText(NimUserInfoCache.getInstance().getUserDisplayNameEx(message.getFromAccount()));
        optionButton.setEnabled(true);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the callback stops a second tap from reporting the
                // same message twice; the next successful bind enables it again.
                optionButton.setEnabled(false);
                if (listener != null) {
                    // With no listener set, a tap only disables the button.
                    listener.onOptionClick(SystemMessageItem.this.message);
                }
            }
        });

        return true;
    }
}
