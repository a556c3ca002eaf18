package com.ellelor.dongdong.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.model.MatchedItem;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Card for one matched user. Card type 2 is a fate card with a fixed image and both call buttons
 * disabled; other cards show their state by match type 1, 2 or 3.
 */
public class MatchedCardViewHolder extends MatchItemViewHolder {

    private View bottomLayout;

    private View matchButton;

    private View matchedSuccessLayout;

    private TextView validTimeView;

    private ImageView videoImage;

    private ImageView messageImage;

    private View videoButton;

    private View messageButton;

    private ImageView unreadFlag;

    public MatchedCardViewHolder(View root) {
        super(root);

        bottomLayout = root.findViewById(R.id.bottom_bottom);
        matchButton = root.findViewById(R.id.match_btn);
        matchedSuccessLayout = root.findViewById(R.id.matched_success_bottom);
        validTimeView = (TextView) root.findViewById(R.id.valid_time);

        videoImage = (ImageView) root.findViewById(R.id.video_image);
        messageImage = (ImageView) root.findViewById(R.id.message_image);

        videoButton = root.findViewById(R.id.video_btn);
        messageButton = root.findViewById(R.id.message_btn);

        unreadFlag = (ImageView) root.findViewById(R.id.match_unread_flag);

        matchButton.setOnClickListener(this);
        root.findViewById(R.id.video_btn).setOnClickListener(this);
        root.findViewById(R.id.message_btn).setOnClickListener(this);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". An unparsable or past time gives "". A time before midnight
     * tonight gives "今天" plus HH:mm, e.g. 20:30 later today gives "今天20:30". A time before the
     * following midnight gives "明天" plus HH:mm. Anything later is returned unchanged.
     */
    private String formatValidTime(String serverDateString) {

        Date serverDate = TimeUtil.getDateFromFormatString(serverDateString, "yyyy-MM-dd HH:mm:ss");
        if (serverDate == null) {
            return "";
        }

        Date now = new Date();

        if (serverDate.before(now)) {
            return "";
        }

        String time = TimeUtil.getDateTimeString(serverDate.getTime(), "HH:mm");
        Date tomorrowDate = getDateOffsetDays(1);
        Date nextDayDate = getDateOffsetDays(2);

        if (serverDate.before(now)) {
            return "";
        } else if (serverDate.before(tomorrowDate)) {
            return "今天" + time;
        } else if (serverDate.before(nextDayDate)) {
            return "明天" + time;
        }

        return serverDateString;
    }

    private void setCallButtonsEnabled(boolean enableVideo, boolean enableMsg) {
        videoButton.setEnabled(enableVideo);
        videoImage.setEnabled(enableVideo);

        messageButton.setEnabled(enableMsg);
        messageImage.setEnabled(enableMsg);
    }

    /**
     * A fate card has no real user, so role and level are hidden and both call buttons are
     * disabled.
     */
    private void bindFateCard(MatchedItem item) {
        coverImage.setImageResource(R.drawable.matched_fate_card_image);
        coverImage.setTag(null);

        roleLayout.setVisibility(View.GONE);
        levelLayout.setVisibility(View.GONE);

        bottomLayout.setVisibility(View.VISIBLE);
        matchedSuccessLayout.setVisibility(View.VISIBLE);
        matchButton.setVisibility(View.GONE);
        nickName.setText(R.string.matching_random);
        validTimeView.setText(itemView.getContext().getString(R.string.fate_card_in_matching, formatValidTime(item.getValidTime())));
        setCallButtonsEnabled(false, false);
        matchButton.setVisibility(View.GONE);
        unreadFlag.setVisibility(View.GONE);
    }

    /**
     * Undisturb 1 disables video only; messaging stays enabled.
     */
    private void bindUndisturb(BaseMatchItem item) {
        if (item.getUndisturb() == 1) {
            setCallButtonsEnabled(false, true);
        } else {
            setCallButtonsEnabled(true, true);
        }
    }

    private void bindItem(MatchedItem item) {
        bindMatchState(item);
        bindLevel(item);
        bindUndisturb(item);
    }

    /**
     * Local midnight today plus days times 24 hours. The product is int arithmetic: 2 days is
     * 172,800,000 ms, and days must stay below 25 to fit.
     */
    private Date getDateOffsetDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date today = calendar.getTime();

        return new Date(today.getTime() + days * 3600 * 24 * 1000);
    }

    /**
     * Type 2 checks unread messages of result type 3, and type 3 checks result type 1. Other match
     * types change nothing here.
     */
    private void bindMatchState(MatchedItem item) {
        Context context = itemView.getContext();
        switch (item.getMatchType()) {
            // Type 1 hides the whole bottom bar and never shows the unread flag.
            case BaseMatchItem.MATCH_TYPE_MY_MATCH:
                bottomLayout.setVisibility(View.GONE);
                validTimeView.setText(context.getString(R.string.in_matching, formatValidTime(item.getValidTime())));
                unreadFlag.setVisibility(View.GONE);
                break;

            case BaseMatchItem.MATCH_TYPE_MATCH_ME:
                bottomLayout.setVisibility(View.VISIBLE);
                matchButton.setVisibility(View.VISIBLE);
                matchedSuccessLayout.setVisibility(View.GONE);
                validTimeView.setText(context.getString(R.string.waiting_match, formatValidTime(item.getValidTime())));
                unreadFlag.setVisibility(item.isForceRemoveUnread() ? View.GONE :
                        (MessageDbUtils.hasMatchMessage(item.getAccid(), 3) ? View.VISIBLE : View.GONE));
                break;

            case BaseMatchItem.MATCH_TYPE_MATCH_SUCCESS:
                bottomLayout.setVisibility(View.VISIBLE);
                matchedSuccessLayout.setVisibility(View.VISIBLE);
                matchButton.setVisibility(View.GONE);
                validTimeView.setText(context.getString(R.string.matched_success_invalid_time, formatValidTime(item.getValidTime())));
                unreadFlag.setVisibility(item.isForceRemoveUnread() ? View.GONE :
                        (MessageDbUtils.hasMatchMessage(item.getAccid(), 1) ? View.VISIBLE : View.GONE));
                break;
        }
    }

    public void bindMatchedItem(MatchedItem item) {
        // The base binding runs first. It sets the VIP mark and nickname, and for fate cards
        // bindFateCard then replaces that nickname.
        super.bindItem(item);

        if (item.getCardType() == 2) {
            bindFateCard(item);
        } else {
            // Resolves to the private MatchedItem overload, not the public override, so this does
            // not recurse.
            bindItem(item);
        }
    }

    @Override
    public void bindItem(BaseMatchItem item) {
        bindMatchedItem((MatchedItem) item);
    }

    @Override
    public void bind(Object data) {
        bindMatchedItem((MatchedItem) data);
    }
}
