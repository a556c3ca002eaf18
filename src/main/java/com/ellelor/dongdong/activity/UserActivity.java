/*
 * Shows the current user's profile: a photo banner sized from the screen width, a basic info row
 * with level, VIP and auth badges, a review hint row, and a tab pager under a collapsing app bar
 * whose top bar changes style as it scrolls. onCreate builds the views and listeners. onResume
 * calls refreshUserInfo, which reads the cached user from UserInfoHelper2, fills the views, and
 * starts server requests whose callbacks build the tabs, reload albums or apply review results and
 * save the user back. albumUrls feeds both the banner and the photo viewer. tabsInitialized,
 * videoCount, titles and fragments let later resumes only retitle the video tab. topBarState and
 * titleShown stop updateTopBar from restyling on every offset callback.
 */
package com.ellelor.dongdong.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.adapter.TabPagerAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.fragment.UserExtendInfoFragment;
import com.ellelor.dongdong.fragment.UserVideoFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.AnchorReviewInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.BannerGlideImageLoader;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also listens to the tab pager's page events, which it forwards to the tab strip, and to clicks
 * on the back, share and edit views.
 */
public class UserActivity extends NimBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View topBarView;
    private TextView nickNameText;
    private TextView genderText;
    private TextView locationText;
    private TextView reviewHintText;
    private TextView authText;
    private View reviewHintView;
    private Banner banner;
    private View illegalHintView;
    private TextView levelText;
    private View levelBg;
    private TextView anchorLevelText;
    private View anchorImage;

    private TextView topBarNickNameText;
    private View topBackView;
    private ImageView topBackImg;
    private ImageView editImg;
    private View topShareView;
    private ImageView topShareImg;
    /**
     * Banner height in pixels, set in initViews. The basic info view and both badges are
     * positioned from it.
     */
    private int bannerHeight;
    /**
     * Set once setupTabs has built the pager. After that, setupTabs only refreshes the video tab
     * title.
     */
    private boolean tabsInitialized = false;
    private ImageView authTagImg;
    private ImageView vipTagImg;
    /**
     * Last state passed to updateTopBar. It starts at 1, so the first mid-scroll call with state 0
     * differs from it and applies the state 0 styling.
     */
    private int topBarState = 1;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Video count currently shown in the video tab title. updateVideoTab compares it with the
     * cached user to decide whether to retitle.
     */
    private int videoCount;
    private ViewPager viewPager;

    /**
     * Parallel lists given to TabPagerAdapter. Index 0 is the info tab; for anchors, index 1 is
     * the video tab whose title updateVideoTab replaces.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Refilled by buildPhotoUrls. The same list backs the banner and is passed to
     * WatchPhotoActivity, so click positions match banner pages.
     */
    private ArrayList<String> albumUrls = new ArrayList<>();

    /**
     * Keeps a non-empty avatar. Otherwise it uses the first album image if there is one with a
     * non-empty URL, else the user's avatar. Example: logo "" with albums [a.jpg] gives a.jpg;
     * logo "" with no albums gives getAvatar().
     */
    private String resolveAvatar(String avatar, DDUserInfo userInfo) {
        if (TextUtils.isEmpty(avatar)) {
            if (userInfo.getAlbums() != null && userInfo.getAlbums().size() > 0
                    && !TextUtils.isEmpty(userInfo.getAlbums().get(0).getImgUrl()))
                avatar = userInfo.getAlbums().get(0).getImgUrl();
            else
                avatar = userInfo.getAvatar();
        }

        return avatar;
    }

    /**
     * Must run before any other method, because every view field is assigned here and later code
     * dereferences them without null checks.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.user_info_appbar_view);
        topBarView = findViewById(R.id.user_info_action_view);
        toolbar = (Toolbar) findViewById(R.id.user_info_toolbar);

        topBackView = topBarView.findViewById(R.id.user_top_bar_back_view);
        topBackView.setOnClickListener(this);
        topBackImg = (ImageView) topBarView.findViewById(R.id.user_top_bar_back_img);
        topBarNickNameText = (TextView) topBarView.findViewById(R.id.user_top_bar_nick_name_text);
        // The more button is always hidden on this screen.
        topBarView.findViewById(R.id.user_top_bar_more_view).setVisibility(View.GONE);
        topShareView = topBarView.findViewById(R.id.user_top_bar_share_view);
        topShareView.setOnClickListener(this);
        topShareImg = (ImageView) topBarView.findViewById(R.id.user_top_bar_share_img);

        View bannerView = findViewById(R.id.user_info_banner_view);
        banner = (Banner) bannerView.findViewById(R.id.user_banner);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The banner fills the display width, and its height is 11/12 of that. Example: a 1080 px
        // wide display gives a 990 px tall banner.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = layoutParams.width * 11 / 12;
        bannerHeight = layoutParams.height;

        banner.setBannerStyle(1)
                .setImageLoader(new BannerGlideImageLoader());

        banner.setOnClickListener(this);
        // With auto play off, banner pages change only when the user swipes.
        banner.isAutoPlay(false);

        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {

            @Override
            public void OnBannerClick(int position) {

                // Nothing to open when there are no URLs.
                if (albumUrls.size() == 0) {

                    return;

                }

                WatchPhotoActivity.start(UserActivity.this, position, albumUrls);

            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The illegal-content hint is re-evaluated on every scroll callback, not only when
                // a page is selected.
                updateIllegalHint(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        illegalHintView = bannerView.findViewById(R.id.album_illegal_hint_view);
        illegalHintView.setVisibility(View.GONE);

        View basicView = findViewById(R.id.user_info_basic_view);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) basicView.getLayoutParams();
        // Pushes the basic info view down by the banner height so it starts just below the photos.
        layoutParams2.setMargins(0, layoutParams.height, 0, 0);
        basicView.setLayoutParams(layoutParams2);

        View middleView = basicView.findViewById(R.id.basic_info_middle_view);
        nickNameText = (TextView) middleView.findViewById(R.id.middle_basic_nick_name_text);
        locationText = (TextView) middleView.findViewById(R.id.middle_basic_location_text);
        genderText = (TextView) middleView.findViewById(R.id.middle_basic_gender_text);

        levelBg = middleView.findViewById(R.id.middle_basic_level_bg);
        levelText = (TextView) middleView.findViewById(R.id.middle_basic_level_text);
        anchorImage = middleView.findViewById(R.id.middle_basic_anchor_image);
        anchorLevelText = (TextView) middleView.findViewById(R.id.middle_basic_anchor_level_text);
        authText = (TextView) middleView.findViewById(R.id.middle_basic_authentication_text);
        editImg = (ImageView) middleView.findViewById(R.id.middle_basic_edit_img);
        editImg.setVisibility(View.VISIBLE);
        editImg.setOnClickListener(this);

        reviewHintView = basicView.findViewById(R.id.basic_info_review_hint_view);
        reviewHintText = (TextView) basicView.findViewById(R.id.basic_info_review_hint_text);

        authTagImg = (ImageView) findViewById(R.id.user_info_auth_tag_img);
        vipTagImg = (ImageView) findViewById(R.id.user_info_vip_tag_img);


        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) basicView.getLayoutParams();
        layoutParams3.setMargins(0, bannerHeight, 0, 0);
        basicView.setLayoutParams(layoutParams3);

        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) authTagImg.getLayoutParams();

        // Places the auth tag 42 dp and the VIP tag 84 dp above the banner's bottom edge, so the
        // VIP tag sits above the auth tag.
        layoutParams4.setMargins(0, bannerHeight - DensityUtils.dpToPx(this, 42), 0, 0);
        authTagImg.setLayoutParams(layoutParams4);

        FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) vipTagImg.getLayoutParams();
        layoutParams5.setMargins(0, bannerHeight - DensityUtils.dpToPx(this, 84), 0, 0);
        vipTagImg.setLayoutParams(layoutParams5);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_info_tab_label_view);
        viewPager = (ViewPager) findViewById(R.id.user_info_tab_pager_view);


        // The activity itself receives the tab pager's page events; see the forwarding overrides
        // at the end of the class.
        viewPager.addOnPageChangeListener(UserActivity.this);

        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int index) {

                // Tab clicks are only logged. Switching pages is left to the strip and the pager.
                com.orhanobut.logger.Logger.d("position :" + index + " clicked", new Object[0]);

            }
        });

    }

    /**
     * Indexes the cached user's album list directly with the banner position, and shows the hint
     * only when that album's isCheck is -1. With no user, a null list or an empty list, it returns
     * early and leaves the hint's visibility as it was.
     */
    private void updateIllegalHint(int position) {

        DDUserInfo ddUser = UserInfoHelper2.getCurrentUser();

        if (ddUser == null) {

            return;

        }

        if (ddUser.getAlbums() == null) {

            return;

        }

        if (ddUser.getAlbums().size() == 0) {

            return;

        }

        PhotoAlbum album = ddUser.getAlbums().get(position);
        int isCheck = album.getIsCheck();

        illegalHintView.setVisibility(isCheck == -1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds the pager once. When isAnchor is -1 there is a single info tab and the strip and
     * divider are hidden; for any other value there is an info tab plus a video tab titled with
     * the video count. Both outcomes of loadDynamicInfo call this, so on later resumes it falls
     * through to updateVideoTab.
     */
    private void setupTabs(int isAnchor, UserDynamicInfo dynamicInfo) {

        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

        if (userInfo == null) {

            return;

        }

        if (tabsInitialized) {

            updateVideoTab(isAnchor);

            return;

        }

        // Emptied before the build, so a build retried after an early return starts from empty
        // lists.
        titles.clear();
        fragments.clear();

        if (isAnchor == -1) {
            findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);

            UserExtendInfoFragment userInfoFragment = new UserExtendInfoFragment();
            userInfoFragment.setUserData(userInfo, dynamicInfo);

            fragments.add(userInfoFragment);
            titles.add(getString(R.string.user_info));
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);

            // With only one page, the strip is never bound to the pager.
            viewPager.setOffscreenPageLimit(1);

        } else {

            findViewById(R.id.basic_info_divider).setVisibility(View.VISIBLE);
            UserExtendInfoFragment userInfoFragment = new UserExtendInfoFragment();
            userInfoFragment.setUserData(userInfo, dynamicInfo);
            fragments.add(userInfoFragment);

            UserVideoFragment videoFragment = new UserVideoFragment();
            videoFragment.setAccount(UserSession.getAccid());

            videoFragment.setActiveTime(userInfo.getActiveTime());
            videoFragment.setUserMode(userInfo.getUndisturb());

            fragments.add(videoFragment);

            titles.add(getString(R.string.user_info));

            String videoLabel = getString(R.string.user_video);
            // The video title comes from the user_video_num format string with the count. The same
            // count is recorded in videoCount so updateVideoTab can spot changes.
            String videoTitle = getString(R.string.user_video_num, userInfo.getVideoCount());

            videoCount = userInfo.getVideoCount();

            titles.add(videoTitle);

            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);

            tabStrip.setTextColors(ContextCompat.getColor(this, R.color.mq_color_333333), ContextCompat.getColor(this, R.color.mq_color_999999)); // 设置Tab字体选中和未选中的颜色

            tabStrip.setTextEquals(false);
            tabStrip.setSelectScale(1.4f);
            tabStrip.setTextSize(22);
            tabStrip.setTextEquals(false);
            tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.mq_main_color));

            // Bound after the adapter is set, so the strip can read both page titles.
            tabStrip.setViewPager(viewPager);
            // A limit of 2 keeps both pages alive while switching tabs.
            viewPager.setOffscreenPageLimit(2);

            viewPager.setCurrentItem(0);

        }
        // Reached only after a full build. If the user was null earlier, the flag stays false and
        // the next call retries.
        tabsInitialized = true;

    }

    /**
     * The activity takes no extras; it always shows whatever UserInfoHelper2 holds as the current
     * user.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, UserActivity.class);
        context.startActivity(intent);

    }

    /**
     * Album refresh for users who are not anchors. On success, and only while the activity is
     * still alive, it stores the list on the given user, rebuilds the banner and takes the avatar
     * from the cover photo. Failures are ignored, so the banner keeps what refreshUserInfo showed.
     */
    private void loadAlbums(DDUserInfo userInfo) {

        ServerApi2.getUserAlbum(new Callback<List<PhotoAlbum>>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(List<PhotoAlbum> datas) {
                if (isDestroyedCompatible())
                    return;

                // This mutates the object refreshUserInfo read. It is only persisted if
                // updateAvatarFromCover finds a cover and saves it.
                userInfo.setAlbums(datas);

                setupBanner(userInfo);
                updateAvatarFromCover(userInfo);
            }
        });
    }

    /**
     * Uses the male icon for MALE and the female icon for every other value. Bounds are set by
     * hand because setCompoundDrawables draws nothing without them. The label itself is left
     * hidden.
     */
    private void setGenderIcon(GenderEnum gender) {

        Drawable drawable;
        boolean male = gender == GenderEnum.MALE;
        int resId = male ? R.drawable.male_icon : R.drawable.female_icon;

        drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        genderText.setCompoundDrawables(drawable, null, null, null);

        genderText.setVisibility(View.GONE);

    }

    /**
     * Shows the text only when it is non-empty and isAnchor is 3 or 4. Example: isAnchor 3 with a
     * non-empty text shows it; isAnchor 2 hides it whatever the text.
     */
    private void setAuthText(String authText, int isAnchor) {

        if (TextUtils.isEmpty(authText) || isAnchor != 3 && isAnchor != 4) {

            this.authText.setVisibility(View.GONE);

        } else {

            this.authText.setVisibility(View.VISIBLE);
            this.authText.setText(authText);

        }

    }

    /**
     * Shows the age, or the secrecy string when the age is empty, colored by whether the gender is
     * MALE. The label stays hidden, as in setGenderIcon.
     */
    private void setGenderText(String age, GenderEnum gender) {

        boolean male = gender == GenderEnum.MALE;
        genderText.setTextColor(ContextCompat.getColor(this, male ? R.color.mq_color_20b8fc : R.color.mq_color_fa7c8c));

        genderText.setText(TextUtils.isEmpty(age) ? getString(R.string.secrecy) : age);
        genderText.setVisibility(View.GONE);


    }

    /**
     * Receives the user's isAnchor value. -1 hides the tag; 0 and 2 use wx_auth_tag; 1 picks the
     * male or female variant; any other value, such as 3 or 4, uses wx_hr_auth_tag.
     */
    private void setAuthTag(boolean male, int isAuth) {

        int resId;
        boolean visible = false;

        if (isAuth == -1) {

        } else if (isAuth == 0) {
            authTagImg.setImageResource(R.drawable.wx_auth_tag);
            visible = true;
        } else if (isAuth == 1) {

            resId = male ? R.drawable.wx_mg_auth_tag : R.drawable.wx_fg_auth_tag;
            authTagImg.setImageResource(resId);
            visible = true;

        } else if (isAuth == 2) {
            authTagImg.setImageResource(R.drawable.wx_auth_tag);

            visible = true;

        } else {

            resId = R.drawable.wx_hr_auth_tag;
            authTagImg.setImageResource(resId);

            visible = true;

        }
        authTagImg.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Looks up the platform dimension named status_bar_height by name and returns it in pixels.
     */
    private int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }


    /**
     * Maps the collapse offset to a fraction of the total scroll range. Example: range 600 and
     * offset -300 give 0.5, so the status bar alpha is (0.3 + 0.35) * 255 = 165 and updateTopBar
     * gets (0.5, 0). Exactly 0 gives the expanded style and exactly 1 the collapsed style, both at
     * full alpha.
     */
    private void setupAppBarListener() {
        // Add listener
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Float mTotalScrollRange = Float.valueOf(appBarLayout.getTotalScrollRange());
                int trueOffset = Math.abs(verticalOffset);

                float percentage = Float.valueOf(trueOffset) / mTotalScrollRange;

                if (topBarView != null) {

                    int alpha = (int) ((0.3 + 0.7 * percentage) * 255);
                    com.jaeger.library.StatusBarUtil.setTranslucentForImageView(UserActivity.this, alpha, null);

                    if (percentage == 0) {
                        // 透明
                        updateTopBar(1, 1);
                    } else if (percentage == 1) {
                        // 实色
                        updateTopBar(1, 2);
                    } else {
                        updateTopBar(percentage, 0);
                    }

                }
            }
        });
    }

    /**
     * Retitles the video tab only when the cached count differs from videoCount, the user is not
     * -1, and the tab exists. Example: videoCount 3 and a cached count of 5 rebuild the title with
     * 5. On the first resume the titles list is still empty, so this does nothing.
     */
    private void updateVideoTab(int isAnchor) {

        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

        if (userInfo == null) {

            return;

        }

        if (videoCount != userInfo.getVideoCount()) {

            if (isAnchor != -1) {

                if (titles.size() > 1) {

                    // Removing index 1 and then appending puts the new title back at index 1,
                    // because the list holds exactly the info and video titles.
                    titles.remove(1);
                    String videoLabel = getString(R.string.user_video);

                    String videoTitle = getString(R.string.user_video_num, userInfo.getVideoCount());

                    videoCount = userInfo.getVideoCount();

                    titles.add(videoTitle);

                    // The strip redraws its tab labels from the pager adapter's titles.
                    tabStrip.populateTabs();

                }

            }

        }

    }

    /**
     * Makes the first album flagged as cover the user's avatar and saves the user, then stops.
     * With no cover, nothing changes and nothing is saved.
     */
    private void updateAvatarFromCover(DDUserInfo userInfo) {

        if (userInfo.getAlbums() == null) {

            return;

        }

        if (userInfo.getAlbums().size() == 0) {

            return;

        }

        Iterator<PhotoAlbum> iterator = userInfo.getAlbums().iterator();

        while (iterator.hasNext()) {

            PhotoAlbum album = iterator.next();

            if (album.isCover()) {

                userInfo.setAvatar(album.getImgUrl());

                UserInfoHelper2.saveCurrentUser(userInfo);

                break;

            }

        }

    }

    /**
     * On KitKat and later the status bar is drawn translucent over the banner. The top bar and
     * toolbar are then pushed down by the status bar height so they sit below it.
     */
    private void adjustTopMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int top = 20 + 56;
            com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, top, null);
            int statusBarHeight = getStatusBarHeight(this);

            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) topBarView.getLayoutParams();
            lp.topMargin = statusBarHeight;
            topBarView.setLayoutParams(lp);

            CollapsingToolbarLayout.LayoutParams lp2 = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            lp2.topMargin = statusBarHeight;
            toolbar.setLayoutParams(lp2);
        }
    }

    /**
     * Levels 1, 2 and 3 map to the normal, gold and diamonds marks; any other value hides the tag.
     */
    private void setVipTag(int level) {

        boolean visible = true;

        if (level == 1) {

            vipTagImg.setImageResource(R.drawable.vip_normal_mark);

        } else if (level == 2) {

            vipTagImg.setImageResource(R.drawable.vip_gold_mark);

        } else if (level == 3) {

            vipTagImg.setImageResource(R.drawable.vip_diamonds_mark);

        } else {

            visible = false;

        }

        vipTagImg.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Always shows "Lv." plus the level. The anchor level and image are set only when isAnchor is
     * not -1; otherwise those views are left as the layout defines them.
     */
    private void setLevelInfo(DDUserInfo user) {

        levelText.setText("Lv." + user.getLevel());

        levelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        levelBg.setBackground(ContextCompat.getDrawable(this, R.drawable.user_level_normal));

        if (user.getIsAnchor() != -1) {

            anchorLevelText.setText(String.valueOf(user.getStarLevel()));

            Drawable drawable = getResources().getDrawable(R.drawable.wx_level_drawable);
            anchorLevelText.setCompoundDrawablePadding(4);

            anchorLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            anchorImage.setVisibility(View.VISIBLE);
            anchorImage.setBackground(ContextCompat.getDrawable(this, R.drawable.wx_level));

        }

        levelBg.setVisibility(View.VISIBLE);


    }

    /**
     * Empty or null locations show the unknown string.
     */
    private void setLocationText(String location) {

        locationText.setText(TextUtils.isEmpty(location) ? getString(R.string.unknown) : location);
        locationText.setVisibility(View.VISIBLE);

    }

    /**
     * Refills the shared albumUrls in album order. With a null or empty album list it adds one
     * random image URL from CommonUtils, so the banner always has at least one page and the click
     * guard never sees an empty list after this runs.
     */
    private List<String> buildPhotoUrls(DDUserInfo userInfo) {

        albumUrls.clear();

        List<PhotoAlbum> photoAlbums = userInfo.getAlbums();

        if (photoAlbums == null || photoAlbums.size() == 0) {

            albumUrls.add(CommonUtils.getRandomImageUrl());

        } else {

            for (int i = 0; i < photoAlbums.size(); i++) {

                albumUrls.add(photoAlbums.get(i).getImgUrl());

            }

        }

        return albumUrls;

    }

    /**
     * Runs on every resume. It shows cached data first, then starts requests whose callbacks build
     * the tabs and replace the albums. A null user only shows a toast, so the tabs are never built
     * on that pass.
     */
    private void refreshUserInfo() {

        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

        if (userInfo == null) {

            ToastUtils.showSingleLineToast(this, getString(R.string.fetch_user_info_failed));

            return;

        }

        setupBanner(userInfo);
        setLocationText(userInfo.getPlace());
        setNickName(userInfo.getName());
        setGenderIcon(userInfo.getGenderEnum());
        setGenderText(userInfo.getAge(), userInfo.getGenderEnum());
        setLevelInfo(userInfo);
        setAuthText(userInfo.getRedStatus(), userInfo.getIsAnchor());
        // The tabs are built when this request completes, not here.
        loadDynamicInfo(userInfo.getIsAnchor());
        setAuthTag(userInfo.getGenderEnum() == GenderEnum.MALE, userInfo.getIsAnchor());
        setVipTag(userInfo.getVipType());

        // Anchors get their albums from the review response; other users get them from the album
        // request.
        if (userInfo.getIsAnchor() != -1) {

            loadAnchorReview();

        } else {

            loadAlbums(userInfo);

        }
        // On later resumes this updates the video title right away, without waiting for the
        // dynamic info request.
        updateVideoTab(userInfo.isAnchor);
    }

    private void setNickName(String nickname) {

        nickNameText.setText(TextUtils.isEmpty(nickname) ? getString(R.string.unknown) : nickname);

    }

    /**
     * Both outcomes build the tabs. A failure also shows a toast and passes null dynamic info to
     * the info fragment. isAnchor is the value captured when the request started.
     */
    private void loadDynamicInfo(int isAnchor) {
        ServerApi2.getTopicReview(UserSession.getAccid(), new Callback<UserDynamicInfo>() {
            @Override
            public void onFailure(int code) {

                ToastUtils.showSingleLineToast(UserActivity.this, getString(R.string.fetch_dynamic_summary_failed));

                setupTabs(isAnchor, null);

            }

            @Override
            public void onSuccess(UserDynamicInfo dynamicInfo) {

                setupTabs(isAnchor, dynamicInfo);

            }
        });

    }

    /**
     * Starts the banner on the rebuilt URL list, then sets the illegal hint for the first page,
     * since no scroll callback has fired yet.
     */
    private void setupBanner(DDUserInfo user) {

        banner.setImages(buildPhotoUrls(user)).start();
        updateIllegalHint(0);

    }

    /**
     * Fetches share data for the current user and shows the share dialog, filling an empty logo
     * through resolveAvatar. A null user, a failed request or null data shows nothing.
     */
    private void shareUser() {

        final DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

        if (userInfo == null) {

            return;

        }

        ServerApi2.getShareInfo(userInfo.getAccid(), new Callback<ShareInfoModel>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(ShareInfoModel data) {
                if (data == null) {
                    return;
                }

                String avatar = resolveAvatar(data.getLogo(), userInfo);
                data.setLogo(avatar);

                new ShareDialog(UserActivity.this, data).show();
            }
        });
    }

    /**
     * Fetches what the user's pending profile changes are under review. The response updates the
     * hint row, applies an accepted nickname or signature, reports a failed one once through the
     * HintPrefs flags, settles the album ids pending review, and replaces the albums shown.
     */
    private void loadAnchorReview() {
        ServerApi2.getModifyAuth(new Callback<JSONObject>() {

            // Linear search by image id, compared with compareTo equal to 0. Returns null when no
            // album matches.
            private PhotoAlbum findAlbum(List<PhotoAlbum> photoAlbums, String id) {
                for (int i = 0; i < photoAlbums.size(); i++) {
                    PhotoAlbum album = photoAlbums.get(i);
                    if (album.getImgId().compareTo(id) == 0) {
                        return album;
                    }
                }
                return null;
            }

            // Checks each album id stored in HintPrefs. An id missing from the returned list is
            // dropped and the failure hint is shown. An id whose album has isCheck true is dropped
            // silently. Any other id stays stored for the next check.
            private void reviewAlbums(List<PhotoAlbum> photoAlbums) {

                String[] photoAlbumIds = HintPrefs.getReviewedAlbumIds(UserActivity.this);

                if (photoAlbumIds == null) {
                    return;
                }

                if (photoAlbumIds.length == 0) {
                    return;
                }

                for (int i = 0; i < photoAlbumIds.length; i++) {
                    String id = photoAlbumIds[i];

                    PhotoAlbum photoAlbum = findAlbum(photoAlbums, id);
                    if (photoAlbum == null) {
                        HintPrefs.removeReviewedAlbumId(UserActivity.this, id);
                        reviewHintText.setText(R.string.anchor_info_review_failed);
                        reviewHintText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_ff3300));
                        reviewHintView.setVisibility(View.VISIBLE);
                    } else {
                        boolean isCheck = photoAlbum.isCheck();
                        if (isCheck) {
                            HintPrefs.removeReviewedAlbumId(UserActivity.this, id);
                        }
                    }

                }

            }

            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(JSONObject result) {

                AnchorReviewInfo info = AnchorReviewInfo.parseInfo(result);
                if (info == null) {
                    return;
                }

                // While the review is pending, the hint row takes the divider's place. Later steps
                // may overwrite its text with the failure message in red.
                if (info.getIsAuth()) {
                    reviewHintText.setText(R.string.anchor_info_reviewing);
                    reviewHintText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_8f8e94));
                    findViewById(R.id.basic_info_divider).setVisibility(View.GONE);
                    reviewHintView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.basic_info_divider).setVisibility(View.VISIBLE);
                    reviewHintView.setVisibility(View.GONE);
                }

                DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

                if (userInfo != null) {
                    // For state 1 with a non-empty new name, the name is applied and shown; it is
                    // persisted by the save at the end. For state 9, the failure hint shows only
                    // while the HintPrefs flag is set, and the flag is cleared so later resumes do
                    // not repeat it.
                    if (info.getNickNameState() == 1) {
                        if (!TextUtils.isEmpty(info.getNewNickName())) {
                            userInfo.setName(info.getNewNickName());
                            setNickName(userInfo.getName());
                        }

                    } else if (info.getNickNameState() == 9) {
                        if (HintPrefs.isNickNameReviewed(UserActivity.this)) {
                            reviewHintText.setText(R.string.anchor_info_review_failed);
                            reviewHintText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_ff3300));
                            reviewHintView.setVisibility(View.VISIBLE);
                            HintPrefs.saveNickNameReviewed(UserActivity.this, false);
                        }
                    }

                    // Same handling as the nickname, except an accepted signature is saved
                    // immediately.
                    if (info.getSignState() == 1) {
                        if (!TextUtils.isEmpty(info.getNewSign())) {
                            userInfo.setUserSign(info.getNewSign());
                            UserInfoHelper2.saveCurrentUser(userInfo);
                        }
                    } else if (info.getSignState() == 9) {
                        if (HintPrefs.isSignatureReviewed(UserActivity.this)) {
                            reviewHintText.setText(R.string.anchor_info_review_failed);
                            reviewHintText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_ff3300));
                            reviewHintView.setVisibility(View.VISIBLE);
                            HintPrefs.saveSignatureReviewed(UserActivity.this, false);
                        }
                    }

                    List<PhotoAlbum> photoAlbums = info.getPhotoAlbumList();

                    // An empty or missing list keeps the current albums and banner. Pending album
                    // ids are reconciled only against a non-empty list.
                    if (photoAlbums != null && photoAlbums.size() > 0) {

                        reviewAlbums(photoAlbums);

                        userInfo.setAlbums(photoAlbums);
                        setupBanner(userInfo);

                    }

                    // Saved whenever a user was cached, even if nothing above changed it.
                    UserInfoHelper2.saveCurrentUser(userInfo);
                }
            }
        });
    }

    /**
     * Sets the whole top bar's alpha to percent. State 0 (mid-scroll) applies its styling only
     * when entered from another state. State 1 (expanded) restyles on every call. State 2
     * (collapsed) styles once, until state 0 or 1 clears titleShown.
     */
    public void updateTopBar(float percent, int state) {

        topBarView.setAlpha(percent);
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();

        switch (state) {
            case 0:
                // Cleared so that collapsing fully again applies the state 2 styling.
                titleShown = false;

                if (topBarState != state) {

                    if (userInfo != null) {

                        topBarNickNameText.setText(TextUtils.isEmpty(userInfo.getNickName()) ? getString(R.string.unknown) : userInfo.getNickName());
                        topBarNickNameText.setVisibility(View.VISIBLE);
                        topBarNickNameText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_b6b6b6));
                    }

                    topBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.mq_color_e0ffffff));
                    topBackImg.setImageResource(R.drawable.user_back_main_btn_2);
                    topShareImg.setImageResource(R.drawable.user_share_icon_2);
                }
                break;
            case 1:
                titleShown = false;

                topBarNickNameText.setVisibility(View.GONE);
                topBackImg.setImageResource(R.drawable.user_back_main_btn);
                topShareImg.setImageResource(R.drawable.user_share_icon);
                topBarView.setBackground(ContextCompat.getDrawable(UserActivity.this, R.drawable.mask_bg));
                break;
            case 2:
                if (titleShown) {
                    break;
                }
                // 实色
                if (userInfo != null) {
                    topBarNickNameText.setText(TextUtils.isEmpty(userInfo.getNickName()) ? getString(R.string.unknown) : userInfo.getNickName());
                    topBarNickNameText.setVisibility(View.VISIBLE);
                    topBarNickNameText.setTextColor(ContextCompat.getColor(UserActivity.this, R.color.mq_color_333333));
                }
                topBackImg.setImageResource(R.drawable.user_back_main_btn_1);
                topShareImg.setImageResource(R.drawable.user_share_icon_1);
                topBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));

                titleShown = true;
                break;
            default:
                break;
        }
        // Kept after the switch, so state 0 restyles the bar only when it is entered.
        this.topBarState = state;
    }

    /**
     * Dispatches on view id. Views not handled here do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.user_top_bar_share_view:

                shareUser();
                break;

            case R.id.user_top_bar_back_view:
                finish();

                break;

            case R.id.middle_basic_edit_img:

                // Opens the settings screen with argument 0. On return, onResume refreshes the
                // profile.
                UserSettingInfoActivity.start(this, 0);

                break;

        }

    }

    /**
     * True once the collapsed top bar styling is applied, so repeated state 2 callbacks skip it.
     */
    private boolean titleShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before adjustTopMargin and setupAppBarListener, because both use the
        // views it assigns.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);

        initViews();
        adjustTopMargin();
        setupAppBarListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the banner's image loader and releases the banner when the activity is destroyed.
        banner.setImageLoader((com.youth.banner.loader.ImageLoaderInterface) null);
        banner.releaseBanner();
    }


    @Override
    public void onPageScrollStateChanged(int i) {

        // Forwards the tab pager's scroll state so the strip's indicator follows swipes. The next
        // two overrides forward the other events the same way.
        tabStrip.onPageScrollStateChanged(i);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        tabStrip.onPageScrolled(i, v, i1);

    }

    @Override
    public void onPageSelected(int i) {

        tabStrip.onPageSelected(i);

    }

    /**
     * Refreshes the view on every resume, so edits made on the settings screen or elsewhere appear
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshUserInfo();

    }

}
