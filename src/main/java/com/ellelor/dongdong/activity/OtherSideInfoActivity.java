/*
 * Shows a user's profile page, either another user's or the signed-in user's own. The account id
 * comes from the intent, the views are built, and then the user is taken from the locally held
 * current user or fetched from the server. The result is bound in bindUserInfo to a banner, a
 * basic info block, a tab pager and a bottom action bar. A collapsing app bar drives the top bar
 * through three visual states and sets the status bar alpha. Each onResume re-reads follow state
 * from FriendCache, fetches anchor state (which may show one-off hint popups counted in HintPrefs)
 * and refreshes the video tab title on one's own profile.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.TabPagerAdapter;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.dialog.InviteHintDialog;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.fragment.UserExtendInfoFragment;
import com.ellelor.dongdong.fragment.UserVideoFragment;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.report.AnchorReporter;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.RapidClickUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.ellelor.dongdong.view.BannerGlideImageLoader;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen that also acts as the ViewPager page-change listener, forwarding every event to
 * the tab strip. It is the one click handler for the top bar, the bottom bar, the banner and the
 * follow text.
 */
public class OtherSideInfoActivity extends NimBaseActivity implements ViewPager.OnPageChangeListener, View
        .OnClickListener {

    /**
     * Auth status a user whose anchor flag is -1 must have before the video button starts a call;
     * any other getIsAuth value shows a hint toast instead.
     */
    private static int authStatusPass = 1;

    /**
     * Account id from the "friend_id" extra, used for lookups, follow checks and chat; userInfo
     * stays null until loading succeeds, and most methods return early while it is null.
     */
    private String friendId;
    private DDUserInfo userInfo;
    private InviteHintDialog guideBubble;
    /**
     * Set once initTabs has installed an adapter, so later binds don't rebuild the fragments;
     * refreshVideoCount also waits for it because it edits the second tab title.
     */
    private boolean initialized = false;
    /**
     * Last state passed to updateTopBarState: 1 fully expanded, 2 fully collapsed, 0 in between.
     * Starting at 1 makes the first partial scroll restyle the bar.
     */
    private int currentState = 1;
    /**
     * True while the collapsed style is applied, so repeated callbacks at full collapse return
     * early instead of resetting the same images.
     */
    private boolean topBarDark = false;
    /**
     * Entry code from the "from_view" extra, default 0. With 1 the message button just finishes,
     * with 2 the video button just finishes, and 3 is passed as a boolean to the add-friend
     * request and to MoreInfoActivity.
     */
    private int fromView;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Image list shown by the banner and handed to WatchPhotoActivity on click; collectAlbumUrls
     * rebuilds this same instance, so the click listener always sees the latest list.
     */
    private ArrayList<String> albumUrls = new ArrayList<>();
    /**
     * Banner height in pixels, set in initBanner and read by initBasicInfo, so initBanner must run
     * first.
     */
    private int bannerHeight;

    // top bar view
    private AppBarLayout appBarLayout;
    private View topBarView;
    private Toolbar toolbar;
    private View moreView;
    private ImageView moreImage;
    private ImageView backImage;
    private TextView topNickNameText;
    private ImageView shareImage;

    // tab view
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    // bottom bar view
    private View bottomLayout;
    private View videoLayout;
    private View messageLayout;
    private ImageView messageImage;
    private TextView messageText;

    // banner view
    private Banner banner;

    // basic info view
    private ImageView authTagView;
    private TextView nickNameText;
    private TextView locationText;
    private TextView activeTimeText;
    private TextView genderText;
    private View levelBg;
    private TextView levelText;
    private TextView anchorLevelText;
    private View anchorImage;
    private TextView concernText;
    private View activePoint;
    private ImageView vipTagView;

    /**
     * Looks the status bar height up by its platform resource name and returns it in pixels;
     * adjustStatusBarMargin uses it to push the top bar below the status bar.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns current unchanged when it is non-empty. Otherwise it returns the first album image
     * if that URL is non-empty, else the avatar. Example: an empty logo with albums whose first
     * URL is empty gives the avatar. Used to fill the share logo.
     */
    private String pickCoverUrl(String current, DDUserInfo info) {
        if (TextUtils.isEmpty(current)) {

            if (info.getAlbums() != null && info.getAlbums().size() > 0) {
                if (!TextUtils.isEmpty(info.getAlbums().get(0).getImgUrl())) {
                    current = info.getAlbums().get(0).getImgUrl();
                    return current;
                }
            }

            current = info.getAvatar();
            return current;
        }

        return current;
    }

    /**
     * Clears and refills the shared albumUrls and returns that same list. With null or empty
     * albums it holds one random URL from CommonUtils, so after binding the banner has at least
     * one image. Album entries are copied in order.
     */
    private ArrayList<String> collectAlbumUrls(DDUserInfo info) {
        albumUrls.clear();
        List<PhotoAlbum> urls = info.getAlbums();

        if (urls == null || urls.size() == 0) {
            albumUrls.add(CommonUtils.getRandomImageUrl());
            return albumUrls;
        }

        for (int i = 0; i < urls.size(); ++i) {
            albumUrls.add(urls.get(i).getImgUrl());
        }

        return albumUrls;
    }

    /**
     * Vip types 1, 2 and 3 each pick their own badge drawable and show the badge; any other value
     * hides it.
     */
    private void setVipBadge(int vipType) {
        int vip = vipType;
        if (vip == 1) {
            vipTagView.setImageResource(R.drawable.vip_normal_mark);
            vipTagView.setVisibility(View.VISIBLE);
        } else if (vip == 2) {
            vipTagView.setImageResource(R.drawable.vip_gold_mark);
            vipTagView.setVisibility(View.VISIBLE);
        } else if (vip == 3) {
            vipTagView.setImageResource(R.drawable.vip_diamonds_mark);
            vipTagView.setVisibility(View.VISIBLE);
        } else {
            vipTagView.setVisibility(View.GONE);
        }
    }

    /**
     * The level text and background are set for everyone. The star level and anchor image are set
     * only when the anchor flag is not -1; nothing here hides them again.
     */
    private void updateLevel(int level, int starLevel, int isAnchor, boolean isvip) {
        levelText.setText("Lv." + level);
        levelBg.setBackground(ContextCompat.getDrawable(this, R.drawable.user_level_normal));

        // anchor badge
        if (isAnchor != -1) {
            anchorLevelText.setText(String.valueOf(starLevel));
            anchorImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On one's own profile the active-time text and its dot are hidden. Otherwise users whose
     * anchor flag is not -1 go through setOnlineText, which also honours undisturb, and the rest
     * go through setActiveTime.
     */
    private void updateActiveStatus(int isAnchor, int undisturb, String activeTime, int isOnline) {
        if (isOwnProfile()) {

            activeTimeText.setVisibility(View.GONE);
            activePoint.setVisibility(View.GONE);
            return;
        }

        if (isAnchor != -1) {
            setOnlineText(undisturb, activeTime, isOnline);
        } else {
            setActiveTime(activeTime, isOnline);
        }
    }

    /**
     * Builds the pager at most once per activity. If the anchor flag is not -1 it shows the
     * divider and makes two tabs, an info fragment and a video fragment, and styles and attaches
     * the tab strip. Otherwise it hides the divider and the strip and makes a single info tab.
     * Both fragments get userInfo, so it must be set before this runs.
     */
    private void initTabs(int isAnchor, UserDynamicInfo userDynamicInfo) {

        if (initialized) {
            return;
        }

        fragments.clear();
        tabTitles.clear();
        if (isAnchor != -1) {
            findViewById(R.id.basic_info_divider).setVisibility(View.VISIBLE);
            UserExtendInfoFragment infoFragment = new UserExtendInfoFragment();
            infoFragment.setUserData(userInfo, userDynamicInfo);
            fragments.add(infoFragment);
            UserVideoFragment videoFragment = new UserVideoFragment();
            videoFragment.setAccount(userInfo.getAccount());
            videoFragment.setLoadFinished(userInfo.getGenderEnum() == GenderEnum.MALE);

            videoFragment.setActiveTime(userInfo.getActiveTime());
            videoFragment.setUserMode(userInfo.getUndisturb());
            fragments.add(videoFragment);
            tabTitles.add(getString(R.string.user_info));
            // The second title embeds the video count; refreshVideoCount later replaces exactly
            // this entry, at index 1.
            tabTitles.add(getString(R.string.user_video_num, userInfo.getVideoCount()));

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(adapter);
            tabStrip.setTextColors(ContextCompat.getColor(this, R.color.mq_color_333333),
                    ContextCompat.getColor(this, R.color.mq_color_999999));
            tabStrip.setTextEquals(false);
            tabStrip.setSelectScale(1.4f);
            tabStrip.setTextSize(22f);
            tabStrip.setTextEquals(false);
            tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.mq_main_color));
            tabStrip.setViewPager(viewPager);
            // Selecting page 0 after setViewPager starts on the info tab with the strip's
            // indicator in sync.
            viewPager.setCurrentItem(0);
        } else {
            findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            UserExtendInfoFragment infoFragment = new UserExtendInfoFragment();
            infoFragment.setUserData(userInfo, userDynamicInfo);
            fragments.add(infoFragment);
            tabTitles.add(getString(R.string.user_info));
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(adapter);
        }

        // Set only after an adapter is installed; any later bindUserInfo call returns at the top
        // of this method.
        initialized = true;
    }

    /**
     * Picks the text in this order. Undisturb 0 shows the online text. Otherwise isOnline 1 shows
     * the just-now text. Otherwise the formatted time-ago is shown. Example: undisturb 1, isOnline
     * 0 and an activeTime that formats to an empty string hides both the text and its dot and
     * returns before they are made visible.
     */
    private void setOnlineText(int undisturb, String activeTime, int isOnline) {
        if (undisturb == 0) {
            activeTimeText.setText(R.string.on_line);
        } else {
            if (isOnline == 1) {
                activeTimeText.setText(getString(R.string.just_time));
            } else {
                if (!TextUtils.isEmpty(CommonUtils.formatTimeAgo(this, activeTime))) {
                    activeTimeText.setText(CommonUtils.formatTimeAgo(this, activeTime));
                } else {

                    activeTimeText.setVisibility(View.GONE);
                    activePoint.setVisibility(View.GONE);
                    return;
                }
            }
        }

        activeTimeText.setVisibility(View.VISIBLE);
        activePoint.setVisibility(View.VISIBLE);
    }

    /**
     * The three launchers put the account under "friend_id" and an entry code under "from_view",
     * the two extras readIntentExtras reads; this one and startForResult always send 0.
     */
    public static void start(Context context, String accId) {
        Intent intent = new Intent(context, OtherSideInfoActivity.class);
        intent.putExtra("friend_id", accId);
        intent.putExtra("from_view", 0);
        context.startActivity(intent);
    }

    public static void startWithFromView(Context context, String accId, int fromview) {
        Intent intent = new Intent(context, OtherSideInfoActivity.class);
        intent.putExtra("friend_id", accId);
        intent.putExtra("from_view", fromview);
        context.startActivity(intent);
    }

    /**
     * Starts through the fragment with request code 0, so that fragment's onActivityResult
     * receives whatever this activity returns.
     */
    public static void startForResult(Fragment fragment, String accId) {
        Intent intent = new Intent(fragment.getContext(), OtherSideInfoActivity.class);
        intent.putExtra("friend_id", accId);
        intent.putExtra("from_view", 0);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * Shows a popup just above v. The x position is v's left edge plus 4dp, and y is v's top minus
     * the popup's measured height minus 2dp. Its width is half the shorter screen side. Dismissing
     * the popup also dismisses guideBubble if it is showing.
     */
    private void showHintPopup(View v, boolean isMale) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        x += ScreenUtil.dip2px(4f);

        View view = LayoutInflater.from(this).inflate(R.layout.video_hint_dialog_layout, null);
        PopupWindow window = new PopupWindow(view, ScreenUtil.screenMin / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (guideBubble != null) {
                    if (guideBubble.isShowing()) {
                        guideBubble.dismiss();
                    }
                }
            }
        });

        TextView hintView = (TextView) view.findViewById(R.id.hint_text);
        // The same him or her word fills both placeholders of the hint string, chosen by the shown
        // user's gender.
        String hintText = (isMale ? getString(R.string.him) : getString(R.string.her));
        String value = getString(R.string.video_hint, hintText, hintText);

        Drawable drawable = getResources().getDrawable(R.drawable.smile_icon);
        // The icon bounds are a fixed 25 by 25 pixels, not dp, so the icon's size relative to the
        // text varies with screen density.
        drawable.setBounds(0, 0, 25, 25);

        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        SpannableString span = new SpannableString(value);
        // The image span covers only the last character of the formatted string, so that final
        // character is drawn as the smile icon.
        span.setSpan(imageSpan, value.length() -1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(span);
        // Measuring with 0 specs (UNSPECIFIED) gives the content's natural height before the
        // window exists, which is needed to place the popup above v.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        window.showAtLocation(v, Gravity.NO_GRAVITY, x, y - height - ScreenUtil.dip2px(2f));
    }

    /**
     * Binds the loaded user to every view and does nothing while userInfo is null. Tabs are built
     * first, then the banner, the text rows and the badges, and finally the message button. On
     * one's own profile it hides the video, message and more buttons. Otherwise it fetches the
     * anchor state, which may show the hint popups. Both loading paths pass null dynamic info.
     */
    private void bindUserInfo(UserDynamicInfo dynamicInfo) {
        if (userInfo == null) {
            return;
        }
        initTabs(userInfo.getIsAnchor(), dynamicInfo);
        loadBanner(userInfo);
        setNickName(userInfo.getName());
        updateActiveStatus(userInfo.getIsAnchor(), userInfo.getUndisturb(), userInfo.getActiveTime(),
                userInfo.getIsOnline());
        setGenderIcon(userInfo.getGenderEnum() == GenderEnum.MALE);
        setGenderText(userInfo.getAge(), userInfo.getGenderEnum());
        updateLevel(userInfo.getLevelValue(), userInfo.getStarLevel(), userInfo.getIsAnchor(), userInfo.getVipValue());
        setLocation(userInfo.getPlace());
        setConcernState(userInfo.getConcern());
        setAuthTag(userInfo.getGenderEnum() == GenderEnum.MALE, userInfo.getIsAnchor());
        setVipBadge(userInfo.getVipType());
        setMessageButton();

        if (isOwnProfile()) {
            videoLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        } else {

            fetchAnchorState();
        }
    }

    /**
     * Same rules as setOnlineText without the undisturb check: online 1 shows the just-now text,
     * else the time-ago text, and an empty time-ago hides the row and its dot.
     */
    private void setActiveTime(String activeTime, int isOnline) {
        if (isOnline == 1) {
            activeTimeText.setText(getString(R.string.just_time));
        } else {
            if (!TextUtils.isEmpty(CommonUtils.formatTimeAgo(this, activeTime))) {
                activeTimeText.setText(CommonUtils.formatTimeAgo(this, activeTime));
            } else {
                activeTimeText.setVisibility(View.GONE);
                activePoint.setVisibility(View.GONE);
                return;
            }
        }

        activeTimeText.setVisibility(View.VISIBLE);
        activePoint.setVisibility(View.VISIBLE);
    }

    /**
     * Colours the text by gender and shows the age, or the secrecy string when the age is empty;
     * the view is then set GONE, as setGenderIcon also does.
     */
    private void setGenderText(String age, GenderEnum isMale) {
        genderText.setTextColor(ContextCompat.getColor(this, isMale == GenderEnum.MALE ? R.color.mq_color_20b8fc :
                R.color.mq_color_fa7c8c));
        genderText.setText(TextUtils.isEmpty(age) ? getString(R.string.secrecy) : age);
        genderText.setVisibility(View.GONE);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum size first.
     */
    private void setGenderIcon(boolean isMale) {
        Drawable drawable = ContextCompat.getDrawable(this, isMale ? R.drawable.male_icon : R.drawable.female_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderText.setCompoundDrawables(drawable, null, null, null);
        genderText.setVisibility(View.GONE);
    }

    /**
     * Receives the anchor flag from bindUserInfo. -1 hides the tag. 0 and 2 share one tag, 1 picks
     * a gender-specific tag, and any other value uses a fourth. Every value other than -1 ends
     * with the tag visible.
     */
    private void setAuthTag(boolean isMale, int isAuth) {
        if (isAuth == -1) {
            authTagView.setVisibility(View.GONE);
            return;
        }

        if (isAuth == 0) {
            authTagView.setImageResource(R.drawable.wx_auth_tag);
        } else if (isAuth == 1) {
            if (isMale) {
                authTagView.setImageResource(R.drawable.wx_mg_auth_tag);
            } else {
                authTagView.setImageResource(R.drawable.wx_fg_auth_tag);
            }
        } else if (isAuth == 2) {
            authTagView.setImageResource(R.drawable.wx_auth_tag);
        } else {
            authTagView.setImageResource(R.drawable.wx_hr_auth_tag);
        }

        authTagView.setVisibility(View.VISIBLE);
    }

    /**
     * The entry code defaults to 0 when absent; friendId may be null, and loadUserInfo checks that
     * before anything else.
     */
    private void readIntentExtras() {
        friendId = getIntent().getStringExtra("friend_id");
        fromView = getIntent().getIntExtra("from_view", 0);
    }

    private void loadBanner(DDUserInfo info) {
        banner.setImages(collectAlbumUrls(info)).start();
    }

    /**
     * Shows the video hint above the video button, then increments the stored count. It is skipped
     * when shouldShowHint refuses or review mode is 1. Example: a stored count of 2 shows the hint
     * and saves 3, so later visits no longer show it.
     */
    private void maybeShowHint(boolean isMale, int anchorState) {
        if (!shouldShowHint(anchorState)) {
            return;
        }

        int reviewMode = BasicInfoManager.getInstance().getReviewMode();

        if (reviewMode == 1) {
            return;
        }

        showHintPopup(videoLayout, isMale);
        HintPrefs.saveAnchorVideoCount(this, HintPrefs.getAnchorVideoCount(this) + 1);
    }

    /**
     * Allows the hint for any anchor state except 1, and only while fewer than three hints have
     * been shown across visits.
     */
    private boolean shouldShowHint(int anchorState) {
        int anchorVideoCount = HintPrefs.getAnchorVideoCount(this);
        return anchorState != 1 && anchorVideoCount < 3;
    }

    /**
     * Order matters: initBanner computes bannerHeight before initBasicInfo reads it. initTopBar
     * must also have run before onCreate calls adjustStatusBarMargin and initAppBarListener, which
     * use topBarView and toolbar.
     */
    private void initViews() {
        initTopBar();
        initBanner();
        initBasicInfo();
        initBottomBar();
    }

    /**
     * Hidden on one's own profile. Otherwise the default colour and background are restored first,
     * so a state change never keeps an older style. State 0 keeps the button look with empty text.
     * States 1 and 2 use a transparent background, grey text and the already-follow or each-follow
     * string. Any other value keeps the button look with empty text. The view always ends visible.
     */
    private void setConcernState(int concern) {
        if (isOwnProfile()) {
            concernText.setVisibility(View.GONE);
            return;
        }

        String text = "";
        concernText.setTextColor(ContextCompat.getColor(this, R.color.mq_main_color));
        concernText.setBackgroundResource(R.drawable.concern_bg);

        if (concern == 0) {
            // add concern button
            text = "";
        } else if (concern == 1) {
            // already added
            concernText.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            concernText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_8f8e94));
            text = getString(R.string.info_card_user_alreay_follow);
        } else if (concern == 2) {
            // their are each concern with me
            concernText.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            concernText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_8f8e94));
            text = getString(R.string.info_card_each_follow);
        }
        concernText.setText(text);

        concernText.setVisibility(View.VISIBLE);
    }

    /**
     * Compares an id with the signed-in account. It returns false when there is no current user or
     * its account is empty, and a null friendId never matches a non-empty account.
     */
    private boolean isCurrentAccount(String friendId) {
        DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return false;
        }

        return TextUtils.equals(friendId, info.getAccount());
    }

    /**
     * The bottom bar starts hidden in initBottomBar and becomes visible only here, after a user
     * has been bound.
     */
    private void setMessageButton() {
        bottomLayout.setVisibility(View.VISIBLE);
        messageText.setText(R.string.message);
        messageText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));
        messageImage.setImageResource(R.drawable.user_message_icon);
        messageImage.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the app bar's vertical offset, which goes negative as it collapses, into a fraction
     * from 0 at full expansion to 1 at full collapse. That fraction drives both the status bar
     * alpha and the top bar state.
     */
    private void initAppBarListener() {

        appBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {
            float offset = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout
                    .getTotalScrollRange());

            // The alpha runs from 76 when fully expanded to 255 when fully collapsed. For example,
            // offset 0.5 gives alphaFraction = 0.65 and alpha = (int)(0.65 * 255) = 165. The start
            // value matches the 76 passed in adjustStatusBarMargin, so the first scroll callback
            // causes no jump.
            if (topBarView != null) {
                double alphaFraction = offset * 0.7 + 0.3;
                int alpha = (int) (alphaFraction * 255);
                com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, alpha,
                        null);

                // Exact 0 gives state 1 and exact 1 gives state 2, both at full alpha. Between
                // them the bar alpha equals the fraction, so at 0.4 the top bar is drawn at 40
                // percent opacity in state 0.
                if (offset == 0) {
                    updateTopBarState(1f, 1);
                } else if (offset == 1) {
                    updateTopBarState(1f, 2);
                } else {
                    updateTopBarState(offset, 0);
                }
            }
        });

    }

    /**
     * An empty or null place shows the unknown string; setNickName below follows the same rule.
     */
    private void setLocation(String place) {
        locationText.setText(TextUtils.isEmpty(place) ? getString(R.string.unknown) : place);
    }

    private void setNickName(String name) {
        nickNameText.setText(TextUtils.isEmpty(name) ? getString(R.string.unknown) : name);
    }

    /**
     * Finds the bottom bar views and keeps the bar hidden until setMessageButton runs. In review
     * mode 1 the video button is hidden here, and maybeShowHint and showGuideIfNeeded also return
     * in that mode.
     */
    private void initBottomBar() {
        bottomLayout = findViewById(R.id.user_info_bottom_layout);
        videoLayout = findViewById(R.id.other_video_layout);
        videoLayout.setOnClickListener(this);
        messageLayout = findViewById(R.id.other_message_layout);
        messageLayout.setOnClickListener(this);
        messageImage = (ImageView) findViewById(R.id.other_message_img);
        messageText = (TextView) findViewById(R.id.other_message_text);
        bottomLayout.setVisibility(View.GONE);

        int reviewMode = BasicInfoManager.getInstance().getReviewMode();
        if (reviewMode == 1) {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The more button starts visible and is hidden later by bindUserInfo on one's own profile; the
     * back, more and share views all send their clicks to onClick.
     */
    private void initTopBar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.user_info_appbar_view);

        topBarView = findViewById(R.id.user_info_action_view);
        toolbar = (Toolbar) findViewById(R.id.user_info_toolbar);

        topBarView.findViewById(R.id.user_top_bar_back_view).setOnClickListener(this);
        backImage = (ImageView) topBarView.findViewById(R.id.user_top_bar_back_img);
        topNickNameText = (TextView) topBarView.findViewById(R.id.user_top_bar_nick_name_text);

        moreView = topBarView.findViewById(R.id.user_top_bar_more_view);
        moreView.setOnClickListener(this);
        moreView.setVisibility(View.VISIBLE);
        moreImage = (ImageView) topBarView.findViewById(R.id.user_top_bar_more_img);
        topBarView.findViewById(R.id.user_top_bar_share_view).setOnClickListener(this);
        shareImage = (ImageView) topBarView.findViewById(R.id.user_top_bar_share_img);
    }

    /**
     * Pushes the basic info block down by bannerHeight so it starts at the banner's bottom edge.
     * The auth tag sits 42dp and the vip tag 84dp above that edge. Example: a 990px banner at
     * density 3 gives tops of 864px and 738px.
     */
    private void initBasicInfo() {
        View basicView = findViewById(R.id.user_info_basic_view);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) basicView.getLayoutParams();
        layoutParams.setMargins(0, bannerHeight, 0, 0);
        basicView.setLayoutParams(layoutParams);

        authTagView = (ImageView) findViewById(R.id.user_info_auth_tag_img);
        vipTagView = (ImageView) findViewById(R.id.user_info_vip_tag_img);

        FrameLayout.LayoutParams authLayoutParams = (FrameLayout.LayoutParams) authTagView.getLayoutParams();
        authLayoutParams.setMargins(0, bannerHeight - DensityUtils.dpToPx(this, 42f), 0, 0);
        authTagView.setLayoutParams(authLayoutParams);


        FrameLayout.LayoutParams vipLayoutParams = (FrameLayout.LayoutParams) vipTagView.getLayoutParams();
        vipLayoutParams.setMargins(0, bannerHeight - DensityUtils.dpToPx(this, 84f), 0, 0);
        vipTagView.setLayoutParams(vipLayoutParams);

        View middleView = basicView.findViewById(R.id.basic_info_middle_view);
        nickNameText = (TextView) middleView.findViewById(R.id.middle_basic_nick_name_text);
        activeTimeText = (TextView) middleView.findViewById(R.id.middle_basic_active_time_text);
        activePoint = middleView.findViewById(R.id.middle_basic_point);
        locationText = (TextView) middleView.findViewById(R.id.middle_basic_location_text);
        genderText = (TextView) middleView.findViewById(R.id.middle_basic_gender_text);
        levelBg = middleView.findViewById(R.id.middle_basic_level_bg);
        levelText = (TextView) middleView.findViewById(R.id.middle_basic_level_text);
        anchorLevelText = (TextView) middleView.findViewById(R.id.middle_basic_anchor_level_text);
        anchorImage = middleView.findViewById(R.id.middle_basic_anchor_image);
        concernText = (TextView) middleView.findViewById(R.id.middle_basic_concern_text);
        concernText.setOnClickListener(this);


        // Page changes reach the tab strip through this activity's listener methods; a tab click
        // only logs its position.
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_info_tab_label_view);
        viewPager = (ViewPager) findViewById(R.id.user_info_tab_pager_view);
        viewPager.addOnPageChangeListener(this);
        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                com.orhanobut.logger.Logger.d("position :" + position + " clicked", new Object[0]);
            }
        });
    }

    /**
     * Sizes the banner to the display width, with height width * 11 / 12 in integer math; a 1080px
     * wide screen gives 990px, stored in bannerHeight. Auto play is off, and a click opens
     * WatchPhotoActivity at the clicked position.
     */
    private void initBanner() {
        View bannerView = findViewById(R.id.user_info_banner_view);
        banner = (Banner) bannerView.findViewById(R.id.user_banner);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        layoutParams.width = display.getWidth();
        layoutParams.height = layoutParams.width * 11 / 12;

        bannerHeight = layoutParams.height;

        banner.setLayoutParams(layoutParams);
        banner.setBannerStyle(1).setImageLoader(new BannerGlideImageLoader());
        banner.setOnClickListener(this);
        banner.isAutoPlay(false);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Before bindUserInfo the list is empty, so a click at that point does nothing.
                if (albumUrls.size() == 0) {
                    return;
                }

                WatchPhotoActivity.start(OtherSideInfoActivity.this, position, albumUrls);
            }
        });

        bannerView.findViewById(R.id.album_illegal_hint_view).setVisibility(View.GONE);
    }

    /**
     * Only on API 19 and above does this make the status bar translucent over the image with alpha
     * 76. It then moves both the top bar view and the toolbar down by the status bar height so
     * they sit below it. Lower versions keep the layout as inflated.
     */
    private void adjustStatusBarMargin() {
        int sdk_int = Build.VERSION.SDK_INT;

        if (sdk_int >= 19) {
            // 当版本大于4.4时，修改顶部的状态栏布局
            com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, 76, null);
            //用来占位顶部栏和状态栏，使标题栏动起来
            int statusBarHeight = getStatusBarHeight(this);

            CollapsingToolbarLayout.LayoutParams topBarlayoutParams = (CollapsingToolbarLayout.LayoutParams) topBarView
                    .getLayoutParams();
            topBarlayoutParams.topMargin = statusBarHeight;
            topBarView.setLayoutParams(topBarlayoutParams);

            CollapsingToolbarLayout.LayoutParams toolbarLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar
                    .getLayoutParams();
            toolbarLayoutParams.topMargin = statusBarHeight;
            toolbar.setLayoutParams(toolbarLayoutParams);
        }
    }

    /**
     * Runs only on one's own profile after the tabs exist and when the current user's anchor flag
     * is not -1. It swaps the second tab title for one with the current video count and then
     * repopulates the strip. It relies on initTabs' anchor branch having put the video title at
     * index 1.
     */
    private void refreshVideoCount() {
        if (!initialized || !isOwnProfile()) {
            return;
        }

        DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info == null) {
            return;
        }

        if (info.getIsAnchor() == -1) {
            return;
        }

        tabTitles.remove(1);
        tabTitles.add(getString(R.string.user_video_num, info.getVideoCount()));
        tabStrip.populateTabs();
    }

    /**
     * An empty id only logs. One's own account is bound at once from the current user. Any other
     * account is fetched from the server. Both callbacks return silently once the activity is
     * destroyed, and a null result or a failure shows the fetch-failed toast.
     */
    private void loadUserInfo() {
        if (TextUtils.isEmpty(friendId)) {
            com.orhanobut.logger.Logger.d("Friend id is null", new Object[0]);
            return;
        }

        if (isCurrentAccount(friendId)) {
            userInfo = UserInfoHelper2.getCurrentUser();
            bindUserInfo(null);
            return;
        }

        ServerApi2.getUserInfo(friendId, new Callback<DDUserInfo>() {
            @Override
            public void onSuccess(DDUserInfo ddUserInfo) {
                if (isDestroyedCompatible()) {
                    return;
                }

                userInfo = ddUserInfo;

                if (userInfo == null) {
                    ToastUtils.showSingleLineToast(OtherSideInfoActivity.this, getString(R.string
                            .fetch_user_info_failed));
                    return;
                }

                bindUserInfo(null);
            }

            @Override
            public void onFailure(int errorCode) {
                if (isDestroyedCompatible()) {
                    return;
                }
                ToastUtils.showSingleLineToast(OtherSideInfoActivity.this, getString(R.string.fetch_user_info_failed));
            }
        });
    }

    /**
     * True only when the loaded user and the signed-in user both have non-empty, equal accounts.
     * Before loading finishes it returns false; isCurrentAccount, by contrast, compares the raw
     * friendId.
     */
    private boolean isOwnProfile() {
        DDUserInfo current = UserInfoHelper2.getCurrentUser();

        if (userInfo == null || current == null || TextUtils.isEmpty(userInfo.getAccount()) || TextUtils.isEmpty
                (current.getAccount())) {
            return false;
        }
        return TextUtils.equals(userInfo.getAccount(), current.getAccount());
    }

    /**
     * Places the invite dialog at the share icon's horizontal centre and bottom edge in window
     * coordinates. Example: an icon at (900, 60) that is 48 by 48 gives (924, 108). It is kept in
     * guideBubble so the hint popup and onDestroy can dismiss it.
     */
    private void showGuideBubble() {
        int[] location = new int[2];
        shareImage.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        int x = location[0] + shareImage.getWidth() / 2;
        int y = location[1] + shareImage.getHeight();

        guideBubble = new InviteHintDialog(this, x, y, 0);
        guideBubble.show();
    }

    /**
     * Derives follow state from FriendCache, not the server: friend gives 2, concern gives 1,
     * anything else 0. It runs on every resume, so returning from another screen updates the label
     * without a request.
     */
    private void refreshConcernState() {
        if (isOwnProfile()) {
            return;
        }

        if (TextUtils.isEmpty(friendId)) {
            return;
        }

        int status = 0;
        if (FriendCache.getInstance().isMyFriend(friendId)) {
            status = 2;
        } else if (FriendCache.getInstance().isMyConcern(friendId)) {
            status = 1;
        }

        setConcernState(status);
    }

    /**
     * With entry code 1, finishing returns to the screen that opened this page instead of opening
     * a new P2P session.
     */
    private void openChat() {
        if (isOwnProfile()) {
            return;
        }

        if (fromView == 1) {
            finish();
            return;
        }

        SessionHelper.openP2PSession(this, friendId);
    }

    /**
     * Asks the server for share info keyed by accid, not account, and does nothing on failure. An
     * empty logo is filled by pickCoverUrl before the dialog opens. userInfo is checked again
     * because the reply arrives asynchronously.
     */
    private void shareProfile() {
        if (userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getAccid())) {
            return;
        }

        ServerApi2.getShareInfo(userInfo.getAccid(), new Callback<ShareInfoModel>() {
            @Override
            public void onSuccess(ShareInfoModel shareInfoModel) {
                if (isDestroyedCompatible()) {
                    return;
                }

                if (shareInfoModel == null) {
                    return;
                }

                if (userInfo == null) {
                    return;
                }

                shareInfoModel.setLogo(pickCoverUrl(shareInfoModel.getLogo(), userInfo));
                ShareDialog dialog = new ShareDialog(OtherSideInfoActivity.this, shareInfoModel);
                dialog.show();
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * Sends the follow request with the entry-code-3 flag. On success the label is set to state 1
     * locally and a success toast is shown. Failures and exceptions only toast and don't check
     * whether the activity is destroyed.
     */
    private void followUser() {
        if (userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getAccount())) {
            return;
        }

        FriendServiceImpl.getInstance().requestAddFriend(userInfo.getAccount(), fromView == 3).setCallback(new
                RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isDestroyedCompatible()) {
                    return;
                }

                setConcernState(1);

                ToastUtils.showToast(OtherSideInfoActivity.this, R.string.info_card_user_follow_success);
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(OtherSideInfoActivity.this, R.string.info_card_user_follow_fail);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(OtherSideInfoActivity.this, R.string.info_card_user_follow_fail);
            }
        });
    }

    private void openProfileDetail() {
        if (userInfo == null) {
            return;
        }

        VideoCallUtils.startPricedVideoCall(this, userInfo, false, null);
    }

    /**
     * Fetches anchor state only for another user whose anchor flag is not -1 and who is already
     * loaded. It is called from bindUserInfo and onResume. The hint and the invite bubble are
     * shown only while the window has focus.
     */
    private void fetchAnchorState() {
        if (isCurrentAccount(friendId)) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        if (userInfo.getIsAnchor() == -1) {
            return;
        }

        AnchorApi.getAnchorState(friendId, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isDestroyedCompatible()) {
                    return;
                }

                if (jsonObject == null) {
                    return;
                }

                // fastjson's getIntValue yields 0 for a missing key, and 0 still passes the
                // anchor-state check in shouldShowHint.
                int state = jsonObject.getIntValue("anchorState");
                if (hasWindowFocus()) {
                    maybeShowHint(userInfo.getGenderEnum() == GenderEnum.MALE, state);
                    showGuideIfNeeded();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                com.orhanobut.logger.Logger.d("fetch anchor state failed.", new Object[0]);
            }
        });
    }

    /**
     * Shows the invite bubble under the share icon at most twice across visits, counted in
     * HintPrefs. It is skipped when the share icon isn't visible or review mode is 1.
     */
    void showGuideIfNeeded() {
        if (shareImage.getVisibility() != View.VISIBLE) {
            return;
        }

        int reviewMode = BasicInfoManager.getInstance().getReviewMode();
        if (reviewMode == 1) {
            return;
        }

        int count = HintPrefs.getInviteFriendsCount(this);
        if (count < 2) {
            showGuideBubble();
            count += 1;
            HintPrefs.saveInviteFriendsCount(this, count);
        }
    }

    /**
     * Alpha is applied on every call, but images and colours change by state. State 0 gives a
     * translucent white bar, grey nickname and variant-2 icons, applied only on entry. State 1
     * hides the nickname and uses the mask background with base icons. State 2 gives an opaque
     * white bar, dark nickname and variant-1 icons. The more icon is left alone on one's own
     * profile.
     */
    public void updateTopBarState(float alpha, int state) {
        topBarView.setAlpha(alpha);

        switch (state) {
            case 0:
                topBarDark = false;
                if (currentState != 0) {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
                        topNickNameText.setText(userInfo.getNickName());
                        topNickNameText.setVisibility(View.VISIBLE);
                        topNickNameText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_b6b6b6));
                    }
                    topBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.mq_color_e0ffffff));
                    backImage.setImageResource(R.drawable.user_back_main_btn_2);
                    shareImage.setImageResource(R.drawable.user_share_icon_2);
                    if (!isOwnProfile()) {
                        moreImage.setImageResource(R.drawable.more_icon_2);
                    }
                }
                break;
            case 1:
                topBarDark = false;
                topNickNameText.setVisibility(View.GONE);
                backImage.setImageResource(R.drawable.user_back_main_btn);
                shareImage.setImageResource(R.drawable.user_share_icon);
                if (!isOwnProfile()) {
                    moreImage.setImageResource(R.drawable.more_icon);
                }
                topBarView.setBackground(ContextCompat.getDrawable(this, R.drawable.mask_bg));
                break;
            case 2:
                // Only case 2 sets topBarDark, so when it is already true currentState is already
                // 2 and skipping the update below changes nothing.
                if (topBarDark) {
                    return;
                }

                topBarDark = true;

                if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
                    topNickNameText.setText(userInfo.getNickName());
                    topNickNameText.setVisibility(View.VISIBLE);
                    topNickNameText.setTextColor(ContextCompat.getColor(this, R.color.mq_color_333333));
                }
                backImage.setImageResource(R.drawable.user_back_main_btn_1);
                shareImage.setImageResource(R.drawable.user_share_icon_1);
                if (!isOwnProfile()) {
                    moreImage.setImageResource(R.drawable.more_icon_1);
                }
                topBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));
                break;
        }
        // Kept after the switch, so state 0 restyles the bar only when it is entered.
        currentState = state;
    }

    /**
     * When a result is OK and carries data, its "user_info" int extra, default 0, is copied into
     * userInfo's defriend value; the views are not rebound here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            userInfo.setDefriend(data.getIntExtra("user_info", 0));
        }
    }

    /**
     * Clicks inside RapidClickUtils' window are dropped before the view id is examined. The
     * message and video buttons do nothing on one's own profile.
     */
    @Override
    public void onClick(View v) {
        if (RapidClickUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.user_top_bar_share_view:
                shareProfile();
                break;
            case R.id.user_top_bar_back_view:
                finish();
                break;
            case R.id.user_top_bar_more_view:
                if (userInfo != null) {
                    MoreInfoActivity.startWithFromView(this, userInfo, fromView == 3);
                }
                break;
            case R.id.other_message_layout:
                if (isOwnProfile()) {
                    return;
                }

                openChat();
                break;
            case R.id.other_video_layout:
                if (isOwnProfile()) {
                    return;
                }

                // Entry code 2 makes the video button close this page instead of starting a call.
                if (2 == fromView) {
                    finish();
                    return;
                }

                // Only users whose anchor flag is -1 are checked for auth. When userInfo is still
                // null the check is skipped, the report is sent, and openProfileDetail returns
                // without calling.
                if (userInfo != null) {
                    if (userInfo.getIsAnchor() == -1) {
                        if (userInfo.getIsAuth() != authStatusPass) {
                            ToastUtils.showToast(this, R.string.not_auth_video_hint_desc);
                            return;
                        }
                    }
                }

                AnchorReporter.getInstance().reportFollow(friendId);

                openProfileDetail();
                break;
            // Once FriendCache lists the user as a concern, taps on the follow label are ignored,
            // so a second follow request is not sent.
            case R.id.middle_basic_concern_text:
                if (FriendCache.getInstance().isMyConcern(friendId)) {
                    return;
                }

                followUser();
                break;
            default:
                break;
        }
    }

    /**
     * A recreated instance is finished, and the rest of setup below still runs in this call. The
     * view setup order matters: the layout, then the extras, views, status bar margins and scroll
     * listener, and finally the load that binds data into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            finish();
        }

        setContentView(R.layout.activity_other_side_info);
        readIntentExtras();
        initViews();
        adjustStatusBarMargin();
        initAppBarListener();
        loadUserInfo();
    }

    /**
     * Dismisses a showing invite bubble, then clears the banner's image loader and releases the
     * banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (guideBubble != null) {
            if (guideBubble.isShowing()) {
                guideBubble.dismiss();
            }
        }

        banner.setImageLoader((com.youth.banner.loader.ImageLoaderInterface) null);
        banner.releaseBanner();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
    }

    /**
     * Each resume re-reads follow state, re-fetches anchor state (which may show hints again while
     * the counters allow) and updates one's own video count title.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshConcernState();
        fetchAnchorState();
        refreshVideoCount();
    }


}
