/*
 * Shows invited friends in a RecyclerView with AnchorRankHolder rows: level, nickname, avatar and
 * a badge for anchor state. setFriends copies the given items into the adapter's own list. Each
 * bind loads the avatar through Universal Image Loader and makes a tap on it open
 * OtherSideInfoActivity for that friend's accid.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.model.InviteFriendsModel;
import com.ellelor.dongdong.viewholder.AnchorRankHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAdapter extends RecyclerView.Adapter {

    private List<InviteFriendsModel> friends;
    private Context context;

    public InviteFriendsAdapter(Context context) {
        this.friends = new ArrayList<>();
        this.context = context;
    }

    private void loadAvatar(final ImageView avativeImg, String avatar_url) {
        // A null URL shows the default avatar without calling the loader. An empty string does
        // reach the loader, whose showImageForEmptyUri shows the same default.
        if (avatar_url == null) {
            avativeImg.setImageResource(R.drawable.def_avatar);
            return;
        }

        // The default image is also shown while loading and on failure; loaded images are cached
        // in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.def_avatar).
                showImageForEmptyUri(R.drawable.def_avatar).
                showImageOnFail(R.drawable.def_avatar).
                cacheInMemory(true).
                build();

        ImageLoader.getInstance().displayImage(avatar_url, avativeImg, options);
    }

    private void setAnchorBadge(AnchorRankHolder holder, InviteFriendsModel model) {
        // isAnchor 1 shows a badge chosen by gender: "M" gives god_icon and any other value
        // goddess_icon. Gender must not be null in this case because equals is called on it.
        // isAnchor 2 shows weixing_bg, and any other value hides the badge.
        if (model.getIsAnchor() == 1) {
            holder.stateText.setVisibility(View.VISIBLE);
            if (model.getGender().equals("M")) {
                holder.stateText.setBackground(ContextCompat.getDrawable(context, R.drawable.god_icon));
            } else {
                holder.stateText.setBackground(ContextCompat.getDrawable(context, R.drawable.goddess_icon));
            }
        } else if (model.getIsAnchor() == 2) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setBackground(ContextCompat.getDrawable(context, R.drawable.weixing_bg));
        } else {
            holder.stateText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int wrap) {
        return createFriendViewHolder(parent, wrap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((AnchorRankHolder) holder, position);
    }

    public void bindFriend(AnchorRankHolder holder, int position) {
        // Final so the anonymous listener can capture it; each bind replaces the holder's previous
        // listener, so a reused row opens the profile of its current model.
        final InviteFriendsModel model = friends.get(position);
        holder.levelText.setText(context.getString(R.string.user_level_top, String.valueOf(model.getLevel())));
        holder.nickNameText.setText(model.getNickName());
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherSideInfoActivity.startWithFromView(context, model.getAccid(), 0);
            }
        });
        loadAvatar(holder.avatarImage, model.getAvatar());
        setAnchorBadge(holder, model);
    }

    public void setFriends(List<InviteFriendsModel> data) {
        friends.clear();
        for (InviteFriendsModel item : data) {
            friends.add(item);
        }
    }

    public AnchorRankHolder createFriendViewHolder(ViewGroup parent, int wrap) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.user_invite_item_layout, parent, false);
        // Replaces the constructor's context with the inflated view's context, which later binds
        // use for strings, drawables and starting the profile activity.
        context = view.getContext();
        return new AnchorRankHolder(view);
    }

}
