/*
 * Shows reward ranking entries in a RecyclerView as rows with a rank number, nickname, avatar and
 * an income sentence whose amount is colored. setItems copies the entries into the adapter's own
 * list, and the rank comes from list order rather than from the model. The context field starts as
 * the constructor's context, is replaced by the inflated view's context whenever a holder is
 * created, and is used to look up strings and colors.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.RewardRankingModel;
import com.ellelor.dongdong.viewholder.RewardRankHolder;

import java.util.ArrayList;
import java.util.List;

public class RewardRankingAdapter extends RecyclerView.Adapter {
    /**
     * Created at construction, so the count is 0 before setItems and the list is never null.
     */
    private List<RewardRankingModel> items = new ArrayList<>();
    private Context context;

    public RewardRankingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRankingHolder((RewardRankHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<RewardRankingModel> items) {
        // Copies elements into the adapter's own list without notifying; a null argument throws
        // after the list has already been cleared.
        this.items.clear();
        for (RewardRankingModel item : items) {
            this.items.add(item);
        }
    }

    public void bindRankingHolder(RewardRankHolder holder, int position) {
        RewardRankingModel item = items.get(position);
        // Rank is position + 1, so position 0 shows "1"; the caller must supply the items already
        // in rank order.
        holder.rankNumText.setText(String.valueOf(position + 1));
        holder.nickNameText.setText(item.getNickname());
        loadAvatar(holder.avatarImage, item.getAvatar());
        setRewardText(holder.incomeText, item.getIncome());
    }

    public RewardRankHolder createRankingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_rankings_item_layout, parent, false);
        // Replaces the stored context with the one the row was inflated with.
        context = view.getContext();
        return new RewardRankHolder(view);
    }

    private void loadAvatar(ImageView view, String avatarURL) {
        // A null URL sets the default avatar directly, while an empty string goes through the
        // loader and gets def_avatar as its empty-URI image.
        if (avatarURL == null) {
            view.setImageResource(R.drawable.def_avatar);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.def_avatar)
                    .showImageForEmptyUri(R.drawable.def_avatar)
                    .showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(
                    avatarURL,
                    view, options);
        }
    }

    private void setRewardText(TextView view, String rewardAmount) {
        // The amount is formatted into reward_ranking_desc, then colored with start 3 and end
        // amount length + 3.
        String reward = context.getString(R.string.reward_ranking_desc, rewardAmount);
        // The colored range is fixed: for an amount "120" it covers characters 4 to 7, so it lines
        // up only when the formatted text puts the amount at offset 4.
        applyColorSpan(reward, 3, rewardAmount.length() + 3, ContextCompat.getColor(context, R.color.mq_color_ff1129), view);
    }

    private void applyColorSpan(String s, int index, int length, int color, TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        // Both bounds are shifted by one, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncolored; an end past the text's length makes setSpan throw
        // IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(color), index + 1, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

}
