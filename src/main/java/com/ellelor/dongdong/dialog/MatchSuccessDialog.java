/*
 * Shows the result of one or more matches. A single match gets a two-avatar layout, with a message
 * chosen by the match type and a button label chosen by gender. Several matches get a row of up to
 * four avatars, a more icon and a count message. The models list is shared state: the constructors
 * seed it, addMatch appends to it while the dialog is open and reshapes the row as the count
 * reaches 2 and 5, and the right button reads it to pick between a one-to-one session and the
 * match screen, then deletes every listed match from the message table.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.match.MatchActivity;
import com.ellelor.dongdong.model.MatchMessageModel;
import com.ellelor.dongdong.model.MatchResult;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchSuccessDialog extends Dialog implements View.OnClickListener {

    // avatar
    private LinearLayout avatarParent;

    // button
    private TextView leftButton;
    /**
     * The label depends on the mode: gender-specific for one match, the show text once several are
     * displayed.
     */
    private TextView rightButton;

    // content
    private TextView contentText;

    /**
     * Used only by the single-match layout; this avatar shows model.avatar, the other shows
     * model.uavatar.
     */
    private ImageView mineAvatar;
    private ImageView otherAvatar;

    // background
    private ImageView backgroundImage;

    private Context context;
    /**
     * Every match currently represented; its size picks the layout and the right-button action.
     * The list from the second constructor is assigned, not copied, so addMatch appends to the
     * caller's list.
     */
    private List<MatchMessageModel> models;

    /**
     * Wraps the single model in a fresh ArrayList so addMatch can grow it.
     */
    public MatchSuccessDialog(@NonNull Context context, MatchMessageModel model) {
        super(context, R.style.dialog_default_style);

        this.context = context;
        models = new ArrayList<>();
        models.add(model);

        initViews(context);

        bindModel(model);
    }

    /**
     * An empty list takes the multi-avatar path with no avatars and a count of 0 in the message.
     */
    public MatchSuccessDialog(@NonNull Context context, List<MatchMessageModel> models) {
        super(context, R.style.dialog_default_style);

        this.context = context;
        this.models = models;

        initViews(context);

        // 只有一个匹配的时候按照之前的流程处理
        if(this.models.size() == 1) {
            MatchMessageModel model = this.models.get(0);
            bindModel(model);
        }
        // 否则按多人匹配绑定头像
        else {
            showMultipleAvatars(context, this.models);
        }
    }

    // 多人匹配时候添加更多头像icon，展示超过4人之外还有更多人
    private void addMoreIcon() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.match_more);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The 6dp left margin separates the icon from the last avatar.
        params.leftMargin = DensityUtils.dpToPx(getContext(), 6);

        avatarParent.addView(imageView, params);
    }

    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.match_success_layout, null));

        avatarParent = findViewById(R.id.id_match_avatar_parent);

        leftButton = findViewById(R.id.id_match_left);
        rightButton = findViewById(R.id.id_match_right);

        contentText = findViewById(R.id.id_match_content);

        mineAvatar = findViewById(R.id.id_match_avatar_mine);
        otherAvatar = findViewById(R.id.id_match_avatar_other);

        backgroundImage = findViewById(R.id.id_match_bg);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    // 最多显示4个
    private void showMultipleAvatars(Context context, List<MatchMessageModel> models) {
        // Lifts the row by 25dp, the same offset layoutTwoAvatars uses.
        avatarParent.setTranslationY(DensityUtils.dpToPx(context, -25));

        // 清除之前的头像
        avatarParent.removeView(findViewById(R.id.id_match_avatar_mine_parent));
        avatarParent.removeView(findViewById(R.id.id_match_avatar_other_parent));

        // For example, with 7 models this adds avatars for the first 4, then the more icon, while
        // the message still reports 7.
        int maxCount = models.size() <= 4 ? models.size() : 4;

        for(int i=0; i<maxCount; i++) {
            MatchMessageModel model = models.get(i);

            // 添加头像布局
            addAvatar(model.uavatar);
        }

        if(models.size() > 4) {
            addMoreIcon();
        }

        contentText.setText(Html.fromHtml(getContext().getResources().getString(R.string.match_success_content_multi, models.size())));
        rightButton.setText(R.string.match_success_right_show);
    }


    private void bindModel(MatchMessageModel model) {
        // A type other than MATCH_SUCCESS or MATCH_FATE leaves the content text at its layout
        // default.
        if(model.type == MatchResult.MATCH_SUCCESS) {
            contentText.setText(Html.fromHtml(getContext().getResources().getString(R.string.match_success_content, model.nickname)));
        }
        else if(model.type == MatchResult.MATCH_FATE) {
            applyFateStyle();

            contentText.setText(Html.fromHtml(getContext().getResources().getString(R.string.match_success_content_fate, model.nickname)));
        }

        // Gender is compared case-insensitively with "M"; any other value selects the female
        // label.
        if(TextUtils.equals("M", model.gender.toUpperCase())) {
            rightButton.setText(R.string.match_success_right_male);
        }
        else {
            rightButton.setText(R.string.match_success_right_female);
        }

        // 头像
        ImageLoader.getInstance().displayImage(model.avatar, mineAvatar, buildAvatarOptions());
        ImageLoader.getInstance().displayImage(model.uavatar, otherAvatar, buildAvatarOptions());
    }

    /**
     * Appends one inflated avatar item with 2dp side margins to the row; the multi-avatar path
     * shows each match's uavatar.
     */
    private void addAvatar(String url) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.match_avatar_item, null);
        ImageView imageView = view.findViewById(R.id.id_avatar);
        ImageLoader.getInstance().displayImage(url, imageView, buildAvatarOptions());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = DensityUtils.dpToPx(getContext(), 2);
        params.rightMargin = DensityUtils.dpToPx(getContext(), 2);

        avatarParent.addView(view, params);
    }

    /**
     * Turns the single-match layout into the start of a row when a second match arrives. The other
     * avatar is scaled to 0.566 over 300 ms, the mine avatar is removed, and the button switches
     * to the show text.
     */
    private void layoutTwoAvatars() {
        int px24 = DensityUtils.dpToPx(getContext(), -24);
        int px25 = DensityUtils.dpToPx(getContext(), -25);
        int px2 = DensityUtils.dpToPx(getContext(), 2);

        avatarParent.setTranslationY(px25);

        View otherAvatar = findViewById(R.id.id_match_avatar_other_parent);

        // These are the avatar row's own layout params, so the -24dp left margin shifts the whole
        // row, not the mine avatar.
        ViewGroup.MarginLayoutParams mineParams = (ViewGroup.MarginLayoutParams) avatarParent.getLayoutParams();
        ViewGroup.MarginLayoutParams otherParams = (ViewGroup.MarginLayoutParams) otherAvatar.getLayoutParams();

        mineParams.leftMargin = px24;
        otherParams.leftMargin = 0;
        otherParams.rightMargin = px2;

        ViewAnimator.animate(otherAvatar)
                .andAnimate(otherAvatar)
                .scale(0.566F)
                .translationX(-px24)
                .duration(300)
                .start();

        // 移除掉我的头像
        avatarParent.removeView(findViewById(R.id.id_match_avatar_mine_parent));

        rightButton.setText(R.string.match_success_right_show);
    }

    private void closeDialog() {
        dismiss();
    }


    private void onRightClick() {
        // Dismisses first, then navigates; with an empty list neither branch runs and the delete
        // loop does nothing.
        dismiss();

        if(models.size() == 1) {
            String uaccid = models.get(0).uaccid;
            SessionHelper.openP2PSession(context, uaccid);
        }
        else if(models.size() > 1) {
            MatchActivity.start(context);
        }

        // 从表中删除
        for(MatchMessageModel model : models) {
            // Each shown match is deleted by its uaccid, whichever branch ran.
            MessageDbUtils.removeMatchMessageByUser(model.uaccid);
        }
    }

    /**
     * Swaps both avatar rings and the background for red variants; only bindModel calls this, for
     * MATCH_FATE.
     */
    private void applyFateStyle() {
        ImageView mineOval = findViewById(R.id.id_match_avatar_mine_oval);
        ImageView otherOval = findViewById(R.id.id_match_avatar_other_oval);

        mineOval.setImageResource(R.drawable.shape_oval_red);
        otherOval.setImageResource(R.drawable.shape_oval_red);

        backgroundImage.setImageResource(R.drawable.match_fate_bg);
    }


    /**
     * Builds new options on each call, with def_avatar for loading, empty URLs and failures, and
     * memory caching on.
     */
    private DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();
    }


    /**
     * Traces by new size: 2, with the two-avatar layout still present, reshapes it and appends the
     * new avatar; 2 to 4 otherwise just appends; 5 adds the more icon once; 6 and above change
     * only the count.
     */
    public void addMatch(MatchResult matchResult) {
        models.add(MatchMessageModel.get(matchResult));

        // The lookup tells a dialog opened for one match, whose other-avatar container still
        // exists, from one already in multi mode, where showMultipleAvatars removed it.
        if(models.size() == 2 && findViewById(R.id.id_match_avatar_other_parent) != null) {
            layoutTwoAvatars();

            addAvatar(matchResult.getSenderPic());
        }
        else if(models.size() > 4) {
            if(models.size() == 5) {
                addMoreIcon();
            }
            else {
                // 之前已经添加过了
            }
        }
        else {
            addAvatar(matchResult.getSenderPic());
        }

        // The message always shows the full model count, not the number of avatars drawn.
        contentText.setText(Html.fromHtml(getContext().getResources().getString(R.string.match_success_content_multi, models.size())));
    }


    @Override
    public void onClick(View v) {
        // The left button only closes the dialog; the right button navigates and clears the stored
        // matches.
        switch (v.getId()) {
            case R.id.id_match_left:{
                closeDialog();
                break;
            }
            case R.id.id_match_right:{
                onRightClick();
                break;
            }
        }
    }
}
