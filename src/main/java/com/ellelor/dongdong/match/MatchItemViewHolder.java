/*
 * Binds one match card: nickname in bold, VIP badge, topic area and level badge. bindItem runs the
 * base binding for every card type except 2, then fills the fields held here; bind(Object) is the
 * untyped entry that casts and forwards to bindItem.
 */
package com.ellelor.dongdong.match;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.match.BaseMatchViewHolder;
import com.ellelor.dongdong.model.BaseMatchItem;

public class MatchItemViewHolder<T extends BaseMatchItem> extends BaseMatchViewHolder {

    private View topicLayout;

    private View cardTopicLayout;

    private TextView topicView;

    private TextView topicContentView;

    private ImageView vipIcon;

    protected TextView nickName;

    protected View roleLayout;

    protected TextView levelView;

    protected View levelLayout;

    public MatchItemViewHolder(View root) {
        super(root);

        topicLayout = root.findViewById(R.id.topic_layout);
        cardTopicLayout = root.findViewById(R.id.card_topic_layout);
        topicView = (TextView) root.findViewById(R.id.topic);
        topicContentView = (TextView) root.findViewById(R.id.topic_content);
        vipIcon = (ImageView) root.findViewById(R.id.match_vip);
        nickName = (TextView) root.findViewById(R.id.nick_name);
        // Fake bold is set once here and kept for every later bind.
        nickName.getPaint().setFakeBoldText(true);

        levelLayout = root.findViewById(R.id.level_layout);
        levelView = (TextView) root.findViewById(R.id.level);

        roleLayout = root.findViewById(R.id.role_layout);
    }

    /**
     * Tells the base holder the image is square.
     */
    @Override
    public float getImageRatio() {
        return 1;
    }

    @Override
    public float getScreenWidthRatio() {
        return 0;
    }

    /**
     * Returns null for resource id 0; otherwise it sets the bounds to the drawable's minimum size,
     * which setCompoundDrawables needs, since it draws with the bounds as given.
     */
    public Drawable getDrawableWithBounds(Context context, int resId) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        return drawable;
    }

    /**
     * A non-negative anchor status shows the bare level number with a leading icon on the first
     * background; a negative one shows the formatted level string with no icon. Example: level 5,
     * status 0 gives "5" plus icon.
     */
    public void bindLevel(BaseMatchItem item) {

        if (item.getAnchorStatus() >= 0) {
            levelView.setText(String.valueOf(item.getULevel()));
            levelView.setCompoundDrawables(getDrawableWithBounds(levelView.getContext(), R.drawable.wx_level_drawable),
                    null, null, null);
            levelLayout.setBackgroundResource(R.drawable.wx_level);
        } else {
            levelView.setText(levelView.getContext().getString(R.string.level_common, item.getULevel()));
            levelView.setCompoundDrawables(null, null, null, null);
            levelLayout.setBackgroundResource(R.drawable.anchor_level_user);
        }
    }

    /**
     * Types 1, 2 and 3 pick the normal, gold and diamond marks; any other value, including 0,
     * hides the icon.
     */
    public void bindVipIcon(int vipType) {
        if (vipType == 1) {
            vipIcon.setImageResource(R.drawable.vip_normal_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 2) {
            vipIcon.setImageResource(R.drawable.vip_gold_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 3) {
            vipIcon.setImageResource(R.drawable.vip_diamonds_mark);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItem(BaseMatchItem item) {

        // fate cards have no real user data for the base binding
        if (item.getCardType() != 2) {
            // The card type 2 check skips the base binding; the fields below are still filled.
            super.bindItem((T) item);
        }

        bindVipIcon(item.getVipType());
        nickName.setText(item.getNickName());
        // A card without a topic hides the topic area.
        if (TextUtils.isEmpty(item.getTopic())) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            topicView.setText(item.getTopic());
            topicContentView.setText(item.getTopicContent());
        }
    }

    /**
     * The cast is to BaseMatchItem after erasure, so passing any other object throws
     * ClassCastException.
     */
    @Override
    public void bind(Object data) {
        bindItem((T) data);
    }

}
