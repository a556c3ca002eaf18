/*
 * Caches the four views of one reward-ranking row as public fields found once in the constructor:
 * rank number, circular avatar, nickname and income. It binds nothing itself, and the owning code
 * fills each field per position.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class RewardRankHolder extends RecyclerView.ViewHolder {

    public TextView rankNumText;

    public CircleImageView avatarImage;

    public TextView nickNameText;

    public TextView incomeText;

    public RewardRankHolder(View itemView) {
        super(itemView);
        rankNumText = (TextView) itemView.findViewById(R.id.reward_rank_num_text);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.reward_rank_avatar_img);
        nickNameText = (TextView) itemView.findViewById(R.id.reward_rank_nick_name_text);
        incomeText = (TextView) itemView.findViewById(R.id.reward_rank_income_text);
    }
}
