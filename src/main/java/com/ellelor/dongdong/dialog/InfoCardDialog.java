/*
 * Shows a user's profile card in a centered dialog: avatar, nickname, ID, signature, gender,
 * profession, VIP badge, level badge and wealth, charm and active levels. The constructor decides
 * whether the card is the signed-in user's own, then initViews wires clicks and either binds the
 * current user at once or fetches the other account from the server and binds in the callback.
 * Everything visible is filled by bindUserInfo, which also stores the userInfo field that the
 * click handlers, level animations and badge code later read. Clicks are routed through the single
 * onClick switch by view ID. Depending on whose card it is, a click opens another screen, toggles
 * the block state, files a report or flips a level block.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.UserActivity;
import com.ellelor.dongdong.activity.UserIncomeActivity;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.manager.TipOffHandler;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoCardDialog extends Dialog implements View.OnClickListener{

    private ImageView closeButton;
    private ImageView avatar;
    private ImageView vipIcon;
    private TextView nicknameText;
    private TextView userIdText;
    private TextView moodText;

    private TextView wealthTitle;
    private TextView wealthLevelText;
    private TextView charmTitle;
    private TextView charmLevelText;
    private TextView activeTitle;
    private TextView activeLevelText;

    private View defriendButton;
    private View tipOffButton;


    private View wealthLayout;
    private View charmLayout;
    private View activeLayout;

    private TextView genderText;
    private TextView professionText;

    private View levelBackground;
    private TextView levelText;

    /**
     * Account whose card is shown; it is compared with the session account to set isSelf and is
     * passed to the server, report, chat and profile calls.
     */
    private String account;

    /**
     * Stays null until bindUserInfo runs, so any code reached before loading finishes must check
     * it, as the defriend click and reportUser do.
     */
    private DDUserInfo userInfo;

    /**
     * These three flags start true, meaning the block shows its level; each animation end flips
     * its flag, so the first tap on a block shows the raw value.
     */
    private boolean showWealthLevel = true;
    private boolean showCharmLevel = true;
    private boolean showActiveLevel = true;

    /**
     * Set once in the constructor, before initViews, because initViews and bindUserInfo both
     * branch on it.
     */
    private boolean isSelf;

    /**
     * Handles the fetch for another user's card; on failure it shows a long toast and leaves the
     * views as inflated.
     */
    private Callback<DDUserInfo> userInfoCallback = new Callback<DDUserInfo>() {
        @Override
        public void onFailure(int code) {
            Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(DDUserInfo userInfo) {
            // The fetched info goes into the shared friend cache before the views are bound, so
            // other screens can reuse it.
            FriendCache.getInstance().updateUserInfo(userInfo);
            bindUserInfo(userInfo);
        }
    };

    /**
     * Builds the whole dialog at once; for another user's card the fields are filled later, when
     * the server answers.
     */
    public InfoCardDialog(Context context, String account) {
        super(context, R.style.dialog_default_style);
        this.account = account;
        // The session account is the receiver of equals, so a null account argument gives false
        // rather than an exception.
        isSelf = UserSession.getAccid().equals(this.account);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.home_info_card_layout, null);
        setContentView(dialogView);

        Window w = getWindow();
        w.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = w.getAttributes();
        // The dialog takes 90% of the display width, e.g. a 1080-pixel-wide display gives 972
        // pixels; the height is left as the window had it.
        p.width = (int) (d.getWidth() * 0.9f);

        w.setAttributes(p);
        initViews();

    }

    /**
     * The argument is the current block state, not the target: 0 means not blocked yet, and a
     * success then stores 1, and the reverse. On failure nothing changes locally, so the button
     * keeps its old look.
     */
    private void toggleDefriend(final int defriend) {
        ServerApi2.defriend(UserSession.getAccid(), account, defriend, new Callback<String>() {
            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onSuccess(String s) {
                // A current state of 0 means the request just blocked the user, so the stored
                // flag, the button and the toast switch to the blocked state.
                if (defriend == 0) {
                    userInfo.setDefriend(1);
                    updateDefriendButton(userInfo);
                    ToastUtils.showToast(getContext(), R.string.info_card_defriend_success);
                } else {
                    userInfo.setDefriend(0);
                    updateDefriendButton(userInfo);
                    ToastUtils.showToast(getContext(), R.string.info_card_defriended_success);
                }
            }
        });
    }

    /**
     * The text color is one color for MALE and the other for any other value, null included; an
     * empty age shows the secrecy string instead.
     */
    private void setGender(String age, GenderEnum gender) {
        int color = (gender == GenderEnum.MALE) ? R.color.mq_color_20b8fc : R.color.mq_color_fa7c8c;
        genderText.setTextColor(ContextCompat.getColor(getContext(),
                color));
        genderText.setText(TextUtils.isEmpty(age) ? getContext().getString(R.string.secrecy) : age);
    }

    private void setGenderIcon(boolean isMale) {
        int res = isMale ? R.drawable.male_icon : R.drawable.female_icon;
        Drawable icon = getContext().getResources().getDrawable(res);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without this the icon would have empty bounds.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        genderText.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Only the values 1, 2 and 3 show a badge, each with its own drawable; any other value, 0 or
     * negative included, hides the icon and frees its space.
     */
    private void setVipIcon(int vipType) {
        int vipDrawableId;
        if (vipType == 1) {
            vipDrawableId = R.drawable.vip_low;
            vipIcon.setImageResource(vipDrawableId);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 2) {
            vipDrawableId = R.drawable.vip_mid;
            vipIcon.setImageResource(vipDrawableId);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (vipType == 3) {
            vipDrawableId = R.drawable.vip_high;
            vipIcon.setImageResource(vipDrawableId);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reached in one of two ways: directly from initViews for the user's own card, or from
     * userInfoCallback.onSuccess once another user's info has arrived.
     */
    private void bindUserInfo(DDUserInfo userInfo) {
        // The level views read the field, so it has to be set before they are filled
        this.userInfo = userInfo;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();

        // The default avatar covers loading, a missing URL and a failed load, so the view is never
        // left blank.
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatar, options);
        nicknameText.setText(userInfo.getName());
        userIdText.setText(getContext().getResources().getString(R.string.user_id)
                + userInfo.getUserCode());
        moodText.setText(TextUtils.isEmpty(userInfo.getUserSign()) ? getContext().getString(R.string.empty_signature) : userInfo.getUserSign());
        wealthLevelText.setText("Lv:" + userInfo.getWealthLevel());
        charmLevelText.setText("Lv:" + userInfo.getCharmLevel());
        activeLevelText.setText("Lv:" + userInfo.getActiveLevel());
        setVipIcon(userInfo.getVipType());

        // showLevel reads the userInfo field, which is why it must come after the assignment at
        // the top.
        showLevel();

        setGender(userInfo.getAge(), userInfo.getGenderEnum());
        setGenderIcon(userInfo.getGenderEnum() == GenderEnum.MALE);
        // An empty profession leaves whatever text the layout already holds instead of clearing
        // it.
        if (!TextUtils.isEmpty(userInfo.getProfession())) {
            professionText.setText(userInfo.getProfession());
        }

        // Only your own card shows the gains label; only another user's card has a block button to
        // update.
        if (isSelf) {
            updateGains();
        } else {
            updateDefriendButton(userInfo);
        }
    }

    /**
     * Looks up every view, attaches click listeners and then binds or fetches the user info. It
     * must run after setContentView, or the lookups find nothing.
     */
    private void initViews() {
        tipOffButton = this.findViewById(R.id.id_info_card_tip_off);
        defriendButton = this.findViewById(R.id.id_info_card_defriend);

        closeButton = (ImageView) this.findViewById(R.id.id_info_card_close);
        avatar = (ImageView) this.findViewById(R.id.id_info_card_avatar);

        vipIcon = (ImageView) this.findViewById(R.id.id_info_card_vip);

        nicknameText = (TextView) this.findViewById(R.id.id_info_card_nickname);
        userIdText = (TextView) this.findViewById(R.id.id_info_card_user_id);
        moodText = (TextView) this.findViewById(R.id.id_info_card_mood);

        wealthTitle = (TextView) this.findViewById(R.id.id_info_card_money_title);
        wealthLevelText = (TextView) this.findViewById(R.id.id_info_card_wealth_level_value);

        charmTitle = (TextView) this.findViewById(R.id.id_info_card_charm_title);
        charmLevelText = (TextView) this.findViewById(R.id.id_info_card_charm_level_value);

        activeLayout = this.findViewById(R.id.id_info_card_active_layout);
        activeTitle = (TextView) this.findViewById(R.id.id_info_card_active_title);
        activeLevelText = (TextView) this.findViewById(R.id.id_info_card_active_level_value);

        wealthLayout = this.findViewById(R.id.id_info_card_wealth_layout);
        charmLayout = this.findViewById(R.id.id_info_card_charm_layout);

        genderText = (TextView) this.findViewById(R.id.infocard_gender_text);
        professionText = (TextView) this.findViewById(R.id.infocard_profession_text);

        levelBackground = findViewById(R.id.infocard_level_bg);
        levelText = (TextView) findViewById(R.id.infocard_level_text);

        // Report, block and close get listeners on every card; the report and block buttons are
        // only made visible here for other users.
        tipOffButton.setOnClickListener(this);
        defriendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        DDUserInfo userInfo;
        // Only your own card makes the three level blocks, gains and user-center views clickable,
        // so the level animations can only be started there.
        if (isSelf) {
            wealthLayout.setOnClickListener(this);
            charmLayout.setOnClickListener(this);
            activeLayout.setOnClickListener(this);

            View gainsView = this.findViewById(R.id.id_info_card_gains_view);
            gainsView.setOnClickListener(this);

            View userCenterView = this.findViewById(R.id.id_info_card_user_center_view);
            userCenterView.setOnClickListener(this);

            // Your own info is read from the local helper right away, with no server call, and
            // bound below.
            userInfo = UserInfoHelper2.getCurrentUser();

        } else {
            tipOffButton.setVisibility(View.VISIBLE);
            defriendButton.setVisibility(View.VISIBLE);

            View selfBottomLayout = this.findViewById(R.id.id_info_card_bottom_mine);
            selfBottomLayout.setVisibility(View.GONE);
            View otherBottomLayout = this.findViewById(R.id.id_info_card_bottom_other);
            otherBottomLayout.setVisibility(View.VISIBLE);

            View smsView = this.findViewById(R.id.id_info_card_sms_view);
            smsView.setOnClickListener(this);

            View otherCenterView = this.findViewById(R.id.id_info_card_other_center_view);
            otherCenterView.setOnClickListener(this);

            // When this runs from the constructor the field has not been set yet, so the server
            // request path is taken.
            if(this.userInfo != null && this.userInfo.getAccount() == account) {
                userInfo = this.userInfo;
            } else {
                ServerApi2.getUserInfo(account, userInfoCallback);
                // Returning here skips the bind; userInfoCallback binds once the answer arrives.
                return;
            }

        }

        bindUserInfo(userInfo);
    }

    /**
     * Looks up the icon and label each time and sets both from the block flag, so repeated calls
     * always match the current state.
     */
    private void updateDefriendButton(DDUserInfo userInfo) {
        if (userInfo.isDefriend()) {
            ImageView defriendIcon = (ImageView) this.findViewById(R.id.id_info_card_defriend_img);
            defriendIcon.setImageResource(R.drawable.info_card_defriended_selector);
            TextView defriendText = (TextView) this.findViewById(R.id.id_info_card_defriend_text);
            defriendText.setText(R.string.info_card_defriended);

        } else {
            ImageView defriendIcon = (ImageView) this.findViewById(R.id.id_info_card_defriend_img);
            defriendIcon.setImageResource(R.drawable.info_card_defriend_selector);
            TextView defriendText = (TextView) this.findViewById(R.id.id_info_card_defriend_text);
            defriendText.setText(R.string.info_card_defriend);

        }
    }

    /**
     * The label gets the stored shell count in parentheses, e.g. a shell count of 1500 shows the
     * gains text followed by "(1500)".
     */
    private void updateGains() {
        // The count comes from app settings, not from the user info, so it shows the stored value
        // at bind time.
        long shellCount = AppSettings.getInstance().getShellCount();
        TextView textView = (TextView) this.findViewById(R.id.id_info_card_gains_text);
        textView.setText(getContext().getResources().getString(R.string.info_card_gains) + "(" + shellCount + ")");
    }

    private void reportUser() {
        TipOffHandler tipOffHandler = new TipOffHandler(getContext());
        // Only isAnchor == -1 is passed as false here. updateStarLevel instead treats every
        // negative value as non-anchor. Before the info has loaded, true is passed.
        tipOffHandler.showTipOffDialog(account, userInfo == null || userInfo.getIsAnchor() != -1);
    }

    /**
     * Starts the user's own profile screen and closes the card; openIncome, in contrast, leaves
     * the card open.
     */
    private void openUserCenter() {
        Intent intent = new Intent(getContext(), UserActivity.class);
        getContext().startActivity(intent);
        this.dismiss();
    }

    private void sendSms() {
        SessionHelper.openP2PSession(getContext(), account);
        this.dismiss();
    }

    private void openOtherCenter() {
        // The last argument is handed on unchanged to the profile screen.
        OtherSideInfoActivity.startWithFromView(getContext(), account, 2);
        this.dismiss();
    }

    private void closeDialog() {
        this.dismiss();
    }

    // Each tap slides the block in and switches between level and raw value
    private void animateWealth() {
        // The block moves from 110 pixels below its place back to 0 over 600 ms, with an overshoot
        // at the end. The text changes only when the animation stops.
        ViewAnimator.animate(wealthLayout)
                .translationY(110,.0f)
                .interpolator(new OvershootInterpolator())
                .duration(600)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        showWealthLevel = !showWealthLevel;
                        if (showWealthLevel) {
                            wealthTitle.setText(R.string.info_card_wealth_level);
                            // userInfo is read here without a null check; these animations only
                            // run on your own card, where the info is bound in initViews.
                            wealthLevelText.setText("Lv:" + userInfo.getWealthLevel());
                        } else {
                            wealthTitle.setText(R.string.info_card_wealth_value);
                            wealthLevelText.setText(String.valueOf(userInfo.getWealthVal()));
                        }
                    }
                }).start();
    }

    /**
     * Works like animateWealth but for the charm block, with its own flag and texts.
     */
    private void animateCharm() {
        ViewAnimator.animate(charmLayout)
                .translationY(110,.0f)
                .interpolator(new OvershootInterpolator())
                .duration(600)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        showCharmLevel = !showCharmLevel;
                        if (showCharmLevel) {
                            charmTitle.setText(R.string.info_card_charm_level);
                            charmLevelText.setText("Lv:" + userInfo.getCharmLevel());
                        } else {
                            charmTitle.setText(R.string.info_card_charm_value);
                            charmLevelText.setText(String.valueOf(userInfo.getCharmVal()));
                        }
                    }
                }).start();
    }

    /**
     * Works like animateWealth but for the active block, with its own flag and texts.
     */
    private void animateActive() {
        ViewAnimator.animate(activeLayout)
                .translationY(110,.0f)
                .interpolator(new OvershootInterpolator())
                .duration(600)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        showActiveLevel = !showActiveLevel;
                        if (showActiveLevel) {
                            activeTitle.setText(R.string.info_card_avtive_level);
                            activeLevelText.setText("Lv:" + userInfo.getActiveLevel());
                        } else {
                            activeTitle.setText(R.string.info_card_avtive_value);
                            activeLevelText.setText(String.valueOf(userInfo.getActiveVal()));
                        }
                    }
                }).start();
    }

    private void openIncome() {
        Intent intent = new Intent(getContext(), UserIncomeActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID; IDs with no case, or views that never got this listener, fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.id_info_card_tip_off:
                reportUser();
                break;
            case R.id.id_info_card_close:
                closeDialog();
                break;
            case R.id.id_info_card_defriend:
                // Until the other user's info arrives there is no block state to send, so the tap
                // is ignored.
                if (userInfo != null) {
                    toggleDefriend(userInfo.isDefriend() ? 1 : 0);
                }
                break;

            case R.id.id_info_card_sms_view:
                sendSms();
                break;

            case R.id.id_info_card_gains_view:
                openIncome();
                break;

            case R.id.id_info_card_user_center_view:
                openUserCenter();
                break;

            case R.id.id_info_card_other_center_view:
                openOtherCenter();
                break;

            case R.id.id_info_card_wealth_layout:
                animateWealth();
                break;

            case R.id.id_info_card_charm_layout:
                animateCharm();
                break;

            case R.id.id_info_card_active_layout:
                animateActive();
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for resource ID 0, which Android never assigns, and otherwise gives the
     * drawable its minimum size as bounds so it can go straight into setCompoundDrawables.
     */
    public Drawable loadDrawable(Context context, int id) {
        Drawable drawable = null;
        if (id == 0) {
            return null;
        }
        drawable = ContextCompat.getDrawable(context, id);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;

    }

    /**
     * Makes the badge text visible and then fills it; it needs userInfo to be set.
     */
    public void showLevel() {
        levelText.setVisibility(View.VISIBLE);
        updateStarLevel();
    }

    /**
     * Only stores the info; nothing is rebound, so the views change only at the next bindUserInfo
     * call.
     */
    public void setUserInfo(DDUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A non-negative isAnchor shows the star level with an icon and one background, e.g. starLevel
     * 3 shows "3". A negative isAnchor shows the user level with no icon, e.g. level 12 shows
     * "Lv.12".
     */
    public void updateStarLevel(){
        if(userInfo.isAnchor>=0){
            levelText.setText("" + userInfo.starLevel);
            levelText.setCompoundDrawables(loadDrawable(levelText.getContext(),R.drawable.wx_level_drawable),null,null,null);
            levelBackground.setBackgroundResource(R.drawable.wx_level);
        } else {
            levelText.setText("Lv." + userInfo.level);
            // The icon is cleared explicitly so that none is left over from an earlier bind.
            levelText.setCompoundDrawables(null,null,null,null);
            levelBackground.setBackgroundResource(R.drawable.anchor_level_user);
        }
    }

}
