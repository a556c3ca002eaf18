/*
 * Lists friends in a ListView using the fans_item_layout row, showing avatar, display name,
 * signature and a VIP mark. Each row's views are created once by a FriendViewHolder that is kept
 * in the view's tag. bind records the friend currently shown, so the avatar click reports the
 * right one. Row taps reach the FriendClickListener only when this adapter is also registered as
 * the list's item click listener.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDFriend;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Text shown for friends without a signature; it is static so the static holder can read it,
     * and each construction reloads it from the given context.
     */
    private static String emptySignature;

    private LayoutInflater inflater;
    /**
     * Must be non-null, since getCount and getItem use it directly.
     */
    private List<DDFriend> friends;
    private FriendClickListener listener;

    public interface FriendClickListener {
        public void onFriendClick(DDFriend item);

        public void onAvatarClick(DDFriend item);
    }

    public FriendListAdapter(Context context, List<DDFriend> friends, FriendClickListener
            listener) {
        inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.listener = listener;
        emptySignature = context.getString(R.string.empty_signature);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;
        // A new row creates its holder and views once and keeps the holder in the tag; recycled
        // rows reuse it.
        if (convertView == null) {
            viewHolder = new FriendViewHolder(listener);
            convertView = viewHolder.createView(inflater);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }

        viewHolder.bind(friends.get(position));

        return convertView;
    }

    /**
     * Passes the friend at the tapped position to onFriendClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onFriendClick(friends.get(position));
    }

    private static class FriendViewHolder {
        HeadImageView avatar;
        TextView nickName;
        TextView signature;
        View vipIcon;
        FriendClickListener listener;

        /**
         * The friend bound last; the avatar listener created once in createView reads it, so one
         * listener serves every friend the row shows.
         */
        DDFriend friend;

        FriendViewHolder(FriendClickListener listener) {
            this.listener = listener;
        }

        View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.fans_item_layout, null);

            avatar = (HeadImageView) view.findViewById(R.id.avatar);
            nickName = (TextView) view.findViewById(R.id.nick_name);
            nickName.getPaint().setFakeBoldText(true);
            signature = (TextView) view.findViewById(R.id.signature);

            View avatarView = view.findViewById(R.id.avatar_layout);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAvatarClick(friend);
                }
            });
            vipIcon = view.findViewById(R.id.vip_icon);

            return view;
        }

        void bind(DDFriend item) {
            // A null friend leaves the row's content and the stored friend unchanged.
            if (item == null) {
                return;
            }

            avatar.loadBuddyAvatarWithUrl(item.getAccount(), item.getAvatar());
            // The alias is preferred, and the name is used when the alias is empty.
            String name = item.getAlias();
            if (TextUtils.isEmpty(name)) {
                name = item.getName();
            }
            nickName.setText(name);
            String sign = item.getSignature();
            if (!TextUtils.isEmpty(sign)) {
                signature.setText(sign);
            } else {
                signature.setText(emptySignature);
            }

            int vipType = item.getVipType();
            // Types 1 to 3 share one icon; any other type hides it.
            switch (vipType) {
                case 1:
                case 2:
                case 3:
                    vipIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    vipIcon.setVisibility(View.GONE);
                    break;
            }

            friend = item;
        }
    }
}
