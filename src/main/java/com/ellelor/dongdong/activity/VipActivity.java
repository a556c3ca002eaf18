/*
 * Shows the VIP page: a header drawn from the cached current user and three VIP tabs, each a
 * VipDetailFragment. onCreate fills the header from UserInfoHelper2, then builds the tabs only
 * after VipPrivilegeCache holds a privilege list or its fetch has finished, whether it succeeded
 * or failed. It also starts fetching invite info into VipInviteCache. vipType from the header
 * decides the styling and which tab opens first. Purchases and dialog refreshes redraw the header,
 * and onDestroy clears both caches.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.MainTabPagerAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.VipInviteCache;
import com.ellelor.dongdong.binding.VipPrivilegeCache;
import com.ellelor.dongdong.dialog.VipDialog;
import com.ellelor.dongdong.dialog.VipPrivilegeDialog;
import com.ellelor.dongdong.fragment.VipDetailFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.view.CircleBorderImageView;
import com.ellelor.dongdong.viewpager.AlphaPageTransformer;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, VipDialog.VipDialogListener,
        VipPrivilegeDialog.OnUserInfoRefreshListener {
    private CircleBorderImageView avatarImage;
    private TextView nicknameTv;
    private TextView inviteTv;
    private TextView chargeTv;
    private ImageView vipIconIv;
    private TextView signTv;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MainTabPagerAdapter tabAdapter;
    /**
     * Last pager scroll state from onPageScrollStateChanged; refreshCurrentTab selects a tab only
     * while this is SCROLL_STATE_IDLE.
     */
    private int scrollState;

    private View titleLayout;

    /**
     * VIP level read in refreshUserInfo: 0 means none, 1 normal, 2 gold, 3 diamond. It keeps its
     * last value (0 at first) when there is no current user.
     */
    private int vipType;
    /**
     * Only one charge dialog is kept; onClick replaces it and onDestroy dismisses it.
     */
    private VipDialog chargeDialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A null url shows def_avatar directly. Otherwise ImageLoader shows def_avatar while loading,
     * for an empty uri and on failure, and caches the result in memory.
     */
    private void loadAvatar(CircleBorderImageView imageView, String url) {
        if (url == null) {
            imageView.setImageResource(R.drawable.def_avatar);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.def_avatar)
                    .showImageForEmptyUri(R.drawable.def_avatar)
                    .showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.vip_tabs_layout);
        titleLayout = findViewById(R.id.vip_title_layout);
        avatarImage = (CircleBorderImageView) findViewById(R.id.avatar_image);
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        inviteTv = (TextView) findViewById(R.id.invite_tv);
        chargeTv = (TextView) findViewById(R.id.charge_tv);
        vipIconIv = (ImageView) findViewById(R.id.vip_icon_iv);
        signTv = (TextView) findViewById(R.id.sign_tv);

        // Both header buttons go to the shared onClick, which switches on the view id.
        inviteTv.setOnClickListener(this);
        chargeTv.setOnClickListener(this);
    }

    /**
     * All three tabs use the same fragment class and layout and differ only in their ids and
     * titles.
     */
    private void initTabs() {
        List<MainTab> tabs = new ArrayList<MainTab>(3);
        tabs.add(
                new MainTab(0,
                        17,
                        VipDetailFragment.class,
                        R.layout.fragment_vip_detail,
                        new TabInfo(getString(R.string.freedom_vip))
                ));
        tabs.add(new MainTab(1,
                18,
                VipDetailFragment.class,
                R.layout.fragment_vip_detail,
                new TabInfo(getString(R.string.freedom_vip_gold))
        ));
        tabs.add(new MainTab(2,
                19,
                VipDetailFragment.class,
                R.layout.fragment_vip_detail,
                new TabInfo(getString(R.string.freedom_vip_diamond))
        ));
        tabAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, viewPager, tabs);
        // The offscreen limit equals the tab count, so all three pages stay alive once created.
        viewPager.setOffscreenPageLimit(tabAdapter.getTabCount());
        viewPager.setPageTransformer(true, new AlphaPageTransformer());
        viewPager.setAdapter(tabAdapter);
        // The listener is set after the adapter, because the page callbacks use tabAdapter.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only the avatar, nickname, sign line and charge text depend on the user being present. The
     * styling below always runs and uses the current vipType.
     */
    private void refreshUserInfo() {
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if (userInfo != null) {
            loadAvatar(avatarImage, userInfo.getAvatar());

            nicknameTv.setText(userInfo.getNickName());

            vipType = userInfo.getVipType();
            // The expiry line is written only for a VIP with a non-empty lose time; otherwise
            // signTv keeps its earlier text.
            if (vipType > 0 && !TextUtils.isEmpty(userInfo.getVipLoseTime())) {
                signTv.setText(getString(R.string.vip_lost_time, userInfo.getVipLoseTime()));
            }
            // Only levels 0 or below and level 3 change the charge label. Levels 1 and 2 keep the
            // text it already has.
            if (vipType <= 0) {
                chargeTv.setText(getString(R.string.buy_vip));
            }
            if (vipType == 3) {
                chargeTv.setText(getString(R.string.buy_diamond_vip));
            }
        }

        // Header background per level: 3 diamond, 2 gold, 1 normal, and any other value uses the
        // not-VIP background.
        titleLayout.setBackgroundResource(vipType == 3 ? R.drawable.vip_title_diamond_bg :
                vipType == 2 ? R.drawable.vip_title_gold_bg : (vipType == 1 ? R.drawable.vip_title_normal_bg : R.drawable.vip_title_not_bg));
        // The icon is hidden only when vipType is exactly 0. Any other value, including a negative
        // one, shows it, using the plain icon unless the level is 2 or 3.
        vipIconIv.setVisibility(vipType == 0 ? View.GONE : View.VISIBLE);
        vipIconIv.setBackgroundResource(vipType == 3 ? R.drawable.vip_diamond_icon :
                (vipType == 2 ? R.drawable.vip_gold_icon : R.drawable.vip_icon));
        inviteTv.setTextColor(vipType == 3 ? ContextCompat.getColor(this, R.color.mq_color_53B5FF) :
                (vipType == 2 ? ContextCompat.getColor(this, R.color.mq_color_AF5821) : (vipType == 1 ? ContextCompat.getColor(this, R.color.mq_color_606471) : ContextCompat.getColor(this, R.color.mq_color_ffffff))));
        chargeTv.setTextColor(vipType == 2 ? ContextCompat.getColor(this, R.color.mq_color_AF5821) :
                (vipType == 0 ? ContextCompat.getColor(this, R.color.mq_main_color) : ContextCompat.getColor(this, R.color.mq_color_ffffff)));
        inviteTv.setBackgroundResource(vipType == 3 ? R.drawable.vip_diamond_friend_btn :
                (vipType == 2 ? R.drawable.vip_gold_friend_btn : (vipType == 1 ? R.drawable.vip_friend_btn : R.drawable.vip_not_friend_btn)));
        chargeTv.setBackgroundResource(vipType == 3 ? R.drawable.vip_diamond_change_btn :
                (vipType == 2 ? R.drawable.vip_gold_change_btn : (vipType == 1 ? R.drawable.vip_change_btn : R.drawable.vip_not_change_btn)));
    }

    /**
     * Every path ends in showDefaultTab, so the tabs are built even when the privilege fetch
     * fails. A cached list builds them at once, without a network round trip.
     */
    private void loadVipInfo() {
        if (VipPrivilegeCache.getInstance().getPrivilegeList() == null) {
            VipPrivilegeCache.getInstance().fetchPrivilegeList(new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    showDefaultTab();
                }

                @Override
                public void onFailure(int code) {
                    showDefaultTab();
                }
            });
        } else {
            showDefaultTab();
        }
    }

    /**
     * Fetches only when nothing is cached. Both callbacks are empty, so nothing on this screen
     * reacts to the result.
     */
    private void loadProducts() {
        if (VipInviteCache.getInstance().getInviteInfo() == null) {
            VipInviteCache.getInstance().fetchInviteInfo(new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(int code) {

                }
            });
        }
    }

    /**
     * Builds the adapter, wires the strip and then picks the start tab. loadVipInfo calls it once
     * per screen.
     */
    private void showDefaultTab() {
        initTabs();
        setupTabStrip();
        // Level 1 opens tab 0 and level 3 opens tab 2. Every other value, including 0 and 2, opens
        // tab 1; for example vipType 0 selects the gold tab.
        viewPager.setCurrentItem(vipType == 1 ? 0 : (vipType == 3 ? 2 : 1));
    }

    /**
     * Colours the strip and binds it to the pager. Tab clicks go to tabAdapter, so it must run
     * after initTabs.
     */
    private void setupTabStrip() {
        if (tabStrip != null) {
            tabStrip.setTextColors(ContextCompat.getColor(this, R.color.mq_main_color), ContextCompat.getColor(this, R.color.mq_color_838383));
            tabStrip.setTextEquals(true);
            tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.mq_main_color));
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnTabClickListener(tabAdapter);
        }
    }

    // Only selects the tab once the pager has settled.
    private void refreshCurrentTab() {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabAdapter.selectTab(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setTitleText(getString(R.string.account_vip));
        // Views must be bound before refreshUserInfo writes to them. loadVipInfo can then build
        // the tabs, using the vipType it read.
        initViews();
        refreshUserInfo();
        loadVipInfo();
        loadProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both caches makes the next visit fetch privilege and invite data again.
        VipPrivilegeCache.getInstance().clearPrivilegeList();
        VipInviteCache.getInstance().clearInviteInfo();
        if (chargeDialog != null) {
            chargeDialog.dismiss();
            chargeDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_tv:
                VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(this);
                vipPrivilegeDialog.setOnUserInfoRefreshListener(this);
                vipPrivilegeDialog.show();
                break;
            case R.id.charge_tv:
                // Any dialog still showing is closed before a new one is built. The new dialog
                // takes the current vipType, so it reflects a level changed by a refresh.
                if (chargeDialog != null && chargeDialog.isShowing()) {
                    chargeDialog.dismiss();
                }
                chargeDialog = new VipDialog(this, vipType);
                chargeDialog.setPurchaseListener(this);
                chargeDialog.show();
                break;
        }
    }

    /**
     * A VIP purchase succeeded in the charge dialog, so the header is redrawn from the cached user in case the VIP
     * level changed.
     */
    @Override
    public void onVipPurchased() {
        refreshUserInfo();
    }

    /**
     * Called by the privilege dialog; it redraws the header from the cached user in the same way
     * as a purchase.
     */
    @Override
    public void onUserInfoRefreshed() {
        refreshUserInfo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
        // The state is stored before refreshCurrentTab so the idle check sees it. Reaching IDLE
        // after a swipe selects the page that was settled on.
        scrollState = state;
        refreshCurrentTab();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are ignored; only the left page index reaches the adapter.
        tabAdapter.notifyScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag this does not select a tab, because the state is not idle; the selection
        // then happens when the pager reports IDLE.
        tabStrip.onPageSelected(position);
        refreshCurrentTab();
    }
}
