/*
 * A plain holder for a ranking row. It looks up the level, avatar, nickname and state views once
 * and exposes them as public fields for the adapter to fill. It binds no data itself.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class AnchorRankHolder extends RecyclerView.ViewHolder {
    public TextView levelText;
    public CircleImageView avatarImage;
    public TextView nickNameText;
    public TextView stateText;

    public AnchorRankHolder(View itemView) {
        super(itemView);
        // Each lookup casts to a specific widget type, so the row layout must use those types for
        // these ids.
        levelText = (TextView) itemView.findViewById(R.id.anchor_level_text);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.anchor_avatar_img);
        nickNameText = (TextView) itemView.findViewById(R.id.anchor_nick_name_text);
        stateText = (TextView) itemView.findViewById(R.id.anchor_state_text);
    }
}
