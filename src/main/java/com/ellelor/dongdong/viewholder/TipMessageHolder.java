package com.ellelor.dongdong.viewholder;

import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * Tip message in a chat: its content as a small grey line centred in the list.
 */
public class TipMessageHolder extends MsgViewHolderBase {
    private TextView tipText;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_tip;
    }

    @Override
    protected void inflateContentView() {
        tipText = findView(R.id.tip_message_text);
    }

    @Override
    protected void bindContentView() {
        tipText.setText(message.getContent());
    }
}
