package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.DynamicActivity;
import com.ellelor.dongdong.dialog.EvaluateDialog;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.model.UserInfoLabelModel;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.HeartSpanUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.viewholder.UserProfileHolder;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with a single row showing one user's profile. As the dynamic grid's listener, it opens
 * the user's dynamics on a tap.
 */
public class UserBasicInfoAdapter extends RecyclerView.Adapter implements
        DynamicGridAdapter.OnDynamicClickListener {
    private Context context;

    /**
     * Holds the most recently created holder. updateBadge and setBadgeCount write to it, so
     * onCreateViewHolder must have run first.
     */
    private UserProfileHolder holder;

    /**
     * isSelf and isMale are recomputed on each bind. Both stay false until the first bind, which
     * also affects openDynamic.
     */
    private boolean isSelf = false;
    private boolean isMale = false;

    private DDUserInfo userInfo;
    private UserDynamicInfo userDynamicInfo;

    /**
     * mode stays 0 in this class, so openDynamic does nothing for other users.
     */
    private int mode = 0;

    public UserBasicInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindUserInfo((UserProfileHolder) viewHolder, i);
    }

    /**
     * Does not notify, so the caller must trigger a rebind.
     */
    public void setUserInfo(UserDynamicInfo userDynamicInfo, DDUserInfo userInfo) {
        this.userDynamicInfo = userDynamicInfo;
        this.userInfo = userInfo;
    }

    public void bindUserInfo(UserProfileHolder holder, int position) {
        // Nothing is bound until a user is set, so the views keep their earlier text.
        if (userInfo == null) {
            return;
        }

        // These flags must be set before the setters below, which read them to pick pronouns.
        isSelf = CommonUtils.isCurrentAccount(userInfo.getAccid());
        isMale = userInfo.getGenderEnum() == GenderEnum.MALE;

        setAboutText(holder.aboutText);
        setUserIdText(holder.userIdKey, holder.userIdValue);
        setProfessionText(holder.professionKey, holder.professionValue);
        setLoveLifeText(holder.emotionalKey, holder.emotionalValue);
        setConstellationText(holder.constellationKey, holder.constellationValue);
        setPlaceText(holder.addressKey, holder.addressValue);
        setAgeText(holder.ageKey, holder.ageValue);
        setHeightText(holder.heightKey, holder.heightValue);
        setSignatureText(holder.signatureKey, holder.signatureValue);
        bindAppraise(holder);
        bindInterests(holder);
        bindDateTypes(holder);
    }

    public UserProfileHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.user_basic_info_extend_layout, viewGroup, false);
        holder = new UserProfileHolder(view, this);
        return holder;
    }

    private void setAboutText(TextView aboutText) {
        String pronoun;
        if (isSelf) {
            pronoun = context.getString(R.string.me);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
        }
        String text = context.getString(R.string.about_me, pronoun);
        aboutText.setText(text);
    }

    private void setUserIdText(TextView userIdKey, TextView userIdValue) {
        String key = context.getString(R.string.user_id_text);
        userIdKey.setText(key);
        userIdValue.setText(userInfo.getUserCode());
    }

    private void setProfessionText(TextView professionKey, TextView professionValue) {
        String key = context.getString(R.string.profession) + ":";
        // A null or empty profession or love-life value shows the secrecy text. Constellation,
        // place and age fall back to the unknown text instead.
        String value = TextUtils.isEmpty(userInfo.getProfession()) ?
                context.getString(R.string.secrecy) : userInfo.getProfession();
        professionKey.setText(key);
        professionValue.setText(value);
    }

    private void setLoveLifeText(TextView emotionalKey, TextView emotionalValue) {
        String key = context.getString(R.string.emotional_situation) + ":";
        String value = TextUtils.isEmpty(userInfo.getLoveLife()) ?
                context.getString(R.string.secrecy) : userInfo.getLoveLife();
        emotionalKey.setText(key);
        emotionalValue.setText(value);
    }

    private void setConstellationText(TextView constellationKey, TextView constellationValue) {
        String key = context.getString(R.string.constellation) + ":";
        String value = TextUtils.isEmpty(userInfo.getConstellation()) ?
                context.getString(R.string.unknown) : userInfo.getConstellation();
        constellationKey.setText(key);
        constellationValue.setText(value);
    }

    private void setPlaceText(TextView addressKey, TextView addressValue) {
        String key = context.getString(R.string.address) + ":";
        String value = TextUtils.isEmpty(userInfo.getPlace()) ?
                context.getString(R.string.unknown) : userInfo.getPlace();
        addressKey.setText(key);
        addressValue.setText(value);
    }

    private void setAgeText(TextView ageKey, TextView ageValue) {
        String key = context.getString(R.string.user_age) + ":";
        String value = TextUtils.isEmpty(userInfo.getAge()) ?
                context.getString(R.string.unknown) : userInfo.getAge();
        ageKey.setText(key);
        ageValue.setText(value);
    }

    private void setHeightText(TextView heightKey, TextView heightValue) {
        String key = context.getString(R.string.height) + ":";
        String value;
        int height = userInfo.getHeight();
        // A height of 0 means unset and shows the secrecy text. Other values are printed as a bare
        // number with no unit.
        if (height == 0) {
            value = context.getString(R.string.secrecy);
        } else {
            value = String.valueOf(height);
        }
        heightKey.setText(key);
        heightValue.setText(value);
    }

    private void setSignatureText(TextView signatureKey, TextView signatureValue) {
        String key = context.getString(R.string.user_signature) + ":";
        String value = TextUtils.isEmpty(userInfo.getUserSign()) ?
                context.getString(R.string.home_connected_mood_prefix) :userInfo.getUserSign();
        signatureKey.setText(key);
        signatureValue.setText(value);
    }

    private void openDynamic() {
        // Your own profile always opens. Another user's profile opens only when mode is nonzero.
        if (!isSelf) {
            if (mode == 0) {
                return;
            }
        }
        DynamicActivity.start(context, userInfo);
    }

    private void bindAppraise(UserProfileHolder holder) {
        setImpressionText(holder.impressionTitle);
        String evalText = getEvaluateText();
        // The evaluate prompt and its click handler apply only to other users whose getEverVideo()
        // is nonzero. Otherwise the view keeps its existing text.
        if (!TextUtils.isEmpty(evalText)) {
            Drawable drawable =
                    android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.evaluate_icon);
            SpannableString ss = HeartSpanUtils.applyHeartDrawableSized(context, evalText, drawable, 8);
            holder.impressionDescText.setText(ss);
            holder.impressionDescText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.mq_color_ff85a1));
            holder.impressionDescText.setTextSize(14);
            holder.impressionDescText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEvaluateDialog();
                }
            });
        }

        String hintText;
        // Checks the account directly instead of using isSelf, which gives the same result once
        // bindUserInfo has run.
        if (CommonUtils.isCurrentAccount(userInfo.getAccid())) {
            hintText = context.getString(R.string.no_impression);
        } else {
            String pronoun;
            if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                pronoun = context.getString(R.string.him);
            } else {
                pronoun = context.getString(R.string.her);
            }
            hintText = context.getString(R.string.no_anchor_impression, pronoun);
        }
        holder.impressionEmptyHint.setText(hintText);

        // Each appraisal string becomes a label marked true. A null or empty list still passes an
        // empty label list, so the previous labels are replaced.
        List<String> appraise = userInfo.getAppraise();
        List<UserInfoLabelModel> labels = new ArrayList<>();
        if (appraise != null && appraise.size() > 0) {
            for (String s : appraise) {
                labels.add(new UserInfoLabelModel(s, true));
            }
        }

        holder.setImpressionLabels(labels);
    }

    private void showEvaluateDialog() {
        EvaluateDialog dialog = new EvaluateDialog(context,
                userInfo.getAccid(), isMale, true, null);
        dialog.show();
    }

    private String getEvaluateText() {
        // Returns null for your own profile or when getEverVideo() is 0.
        boolean isAnchor = userInfo.getEverVideo() != 0 && !isSelf;
        if (!isAnchor) {
            return null;
        }
        return context.getString(R.string.anchor_evaluate,
                isMale ? context.getString(R.string.him) : context.getString(R.string.her));
    }

    private void setImpressionText(TextView impressionTitle) {
        String pronoun;
        if (CommonUtils.isCurrentAccount(userInfo.getAccid())) {
            pronoun = context.getString(R.string.me);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
        }
        String text = context.getString(R.string.user_impression, pronoun);
        impressionTitle.setText(text);
    }

    private void bindInterests(UserProfileHolder holder) {
        String pronoun;
        // This local isSelf shadows the field and comes from the same account check.
        boolean isSelf = CommonUtils.isCurrentAccount(userInfo.getAccid());
        if (isSelf) {
            pronoun = context.getString(R.string.me);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
        }
        String title = context.getString(R.string.user_interest, pronoun);
        holder.interestTitle.setText(title);

        String hint;
        if (isSelf) {
            hint = context.getString(R.string.no_interest);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
            hint = context.getString(R.string.no_anchor_interest, pronoun);
        }
        holder.interestEmptyHint.setText(hint);

        List<String> interest = userInfo.getInterest();
        List<UserInfoLabelModel> labels = new ArrayList<>();
        if (interest != null && interest.size() > 0) {
            for (String s : interest) {
                labels.add(new UserInfoLabelModel(s, true));
            }
        }

        holder.setInterestLabels(labels);
    }

    private void bindDateTypes(UserProfileHolder holder) {
        String pronoun;
        if (isSelf) {
            pronoun = context.getString(R.string.me);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
        }
        String title = context.getString(R.string.user_engagement_type, pronoun);
        holder.engagementTitle.setText(title);

        String hint;
        if (isSelf) {
            hint = context.getString(R.string.no_engagement);
        } else {
            pronoun = isMale ? context.getString(R.string.him) : context.getString(R.string.her);
            hint = context.getString(R.string.no_anchor_engagement, pronoun);
        }
        holder.engagementEmptyHint.setText(hint);

        List<String> dateType = userInfo.getDateType();
        List<UserInfoLabelModel> labels = new ArrayList<>();
        if (dateType != null && dateType.size() > 0) {
            for (String s : dateType) {
                labels.add(new UserInfoLabelModel(s, true));
            }
        }

        holder.setEngagementLabels(labels);
    }

    @Override
    public void onClick() {
        openDynamic();
    }

    /**
     * The badge counts unread server messages fetched with 1006, only on your own profile. Any
     * other profile gets 0.
     */
    public void updateBadge() {
        int unreadMessages = 0;
        if (userInfo != null && CommonUtils.isCurrentAccount(userInfo.accid)) {
            List<ServerMessageModel> messageModels = MessageDbUtils.getUnreadServerMessages(1006);
            if (messageModels != null && !messageModels.isEmpty()) {
                unreadMessages = messageModels.size();
            }
        }
        setBadgeCount(unreadMessages);
    }

    public void setBadgeCount(int count) {
        // Another user's profile or a count of 0 hides the badge root. Otherwise the count is
        // shown.
        if (!CommonUtils.isCurrentAccount(userInfo.accid) || count == 0) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.summaryText.setText(String.valueOf(count));
        }
    }
}
