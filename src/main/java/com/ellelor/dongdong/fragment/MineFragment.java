/*
 * Shows the signed-in user's own profile tab: a header with avatar, name, id, level and VIP badge,
 * four social counters, and a list of rows that open other screens. onActivityCreated binds every
 * view, registers a listener for custom notifications of type 1006 and a user-info observer, then
 * sets initialized. onCurrent does nothing until that flag is set; after that it switches the user
 * cache to the current account and calls refreshData. refreshData paints from the cached current
 * user and local settings, then starts server calls whose callbacks repaint parts of the screen.
 * The do-not-disturb switch and the auth-success popup keep shared state in the current user
 * object, the authState field and the two dialog fields.
 */
package com.ellelor.dongdong.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.AnchorActivity;
import com.ellelor.dongdong.activity.DynamicActivity;
import com.ellelor.dongdong.activity.IntimacyActivity;
import com.ellelor.dongdong.activity.InviteRewardActivity;
import com.ellelor.dongdong.activity.MainActivity;
import com.ellelor.dongdong.activity.NimBaseActivity;
import com.ellelor.dongdong.activity.RecentVisitorActivity;
import com.ellelor.dongdong.activity.SettingsActivity;
import com.ellelor.dongdong.activity.UserActivity;
import com.ellelor.dongdong.activity.UserAuthActivity;
import com.ellelor.dongdong.activity.UserIncomeActivity;
import com.ellelor.dongdong.activity.UserLevelActivity;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.activity.VipActivity;
import com.ellelor.dongdong.activity.WebViewActivity;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.contact.friend.ContactActivity;
import com.ellelor.dongdong.daemon.KeepLiveManager;
import com.ellelor.dongdong.dialog.AcceptModeDialog;
import com.ellelor.dongdong.dialog.AnchorGuideDialog;
import com.ellelor.dongdong.dialog.LoveInfoDialog;
import com.ellelor.dongdong.main.MainTabFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DDUserLevelInfo;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.SwitchView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.uinfo.UserInfoObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener. Every row registered in initViews, initHeader and
 * initStatsLayouts routes to the single switch in onClick by view id.
 */
public class MineFragment extends MainTabFragment implements View.OnClickListener {

    // 布局
    private CircleImageView avatarImage;
    private ImageView avatarBgImage;

    private TextView homePageText;
    private TextView friendNumText;
    private TextView attentionNumText;
    private TextView fansNumText;
    private TextView inviteNumText;

    private TextView nameText;
    private TextView idText;

    private View levelBgView;
    private TextView levelText;

    /**
     * Last level info returned by loadLevel. It stays null until that call succeeds, and onClick
     * passes it to the level screen as it is.
     */
    private DDUserLevelInfo userLevelInfo;

    private ImageView vipImage;
    private TextView memberDescText;
    private TextView levelDescText;

    private TextView loveTitleText;
    private TextView loveDescText;
    private TextView dongBiText;
    private TextView dongGuoText;
    private ImageView inviteDescImage;

    private ImageView gameHintImage;

    private SwitchView notDisturbSwitch;

    private TextView dynamicNumText;
    private View dynamicNumLayout;
    private View inviteLayout;

    /**
     * Popup built by showAuthSuccessDialog. Its dismiss listener sets this back to null, and
     * dismissAuthDialog detaches that listener before dismissing so the field is cleared exactly
     * once.
     */
    private AnchorGuideDialog authDialog;
    /**
     * Accept-mode dialog shown by showSetupDialog. It is handled the same way as authDialog, but
     * its dismiss listener also records in AppPrefs that the dialog was seen.
     */
    private AcceptModeDialog setupDialog;

    /**
     * Number of visitor avatar slots. It sizes visitorImages, and initViews binds exactly this
     * many views into it.
     */
    private static final int LOAD_VISITOR_COUNT = 3;

    /**
     * Set at the end of onActivityCreated, after initViews has bound every field. onCurrent and
     * showAuthSuccessLater return early while it is false, so no update method runs against
     * unbound views.
     */
    private boolean initialized = false;
    private CircleImageView[] visitorImages = new CircleImageView[LOAD_VISITOR_COUNT];
    /**
     * Shared by the main avatar and the visitor avatars: the default avatar drawable shows while
     * loading, for an empty URI and on failure, and loaded bitmaps are cached in memory.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_avatar).showImageForEmptyUri(R.drawable.def_avatar).showImageOnFail(R.drawable.def_avatar)
            .cacheInMemory(true).build();

    /**
     * Registered in onActivityCreated for type 1006 and removed in onDestroy for the same type. It
     * ignores the payload and simply recounts unread messages of that type.
     */
    private final CustomNotificationManager.CustomNotificationListener eventListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String dataType, String data) {
            refreshMessageBadge();
        }
    };

    /**
     * Computes where the popup sits relative to parent. For TOP|CENTER_HORIZONTAL, x is the
     * parent's left edge plus a quarter of its width; for example, left 0 and width 400 gives x =
     * 100. For any other gravity, x is measured from the right using ScreenUtil.screenMin; for
     * example, 1080 - 0 - 300 = 780. In both cases y is just below the parent's bottom edge plus
     * 5dp. Integer division truncates the fractions.
     */
    private AnchorGuideDialog createPopup(View parent, int gravity) {
        final int[] location = new int[2];
        parent.getLocationInWindow(location);
        int x;
        if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
            x = location[0] + parent.getWidth() / 4;
        } else {
            x = ScreenUtil.screenMin - location[0] - parent.getWidth() * 3 / 4;
        }

        int y = location[1] + parent.getHeight() + ScreenUtil.dip2px(5);
        return new AnchorGuideDialog(getActivity(), x, y);
    }

    // title
    private void updateHomePage(DDUserInfo info) {
        if (info.getIsAnchor() == 1) {
            homePageText.setText(info.getGender().equals("M") ? R.string.god_home_page : R.string.goddess_home_page);
        } else if (info.getIsAnchor() == 2) {
            homePageText.setText(R.string.wei_xing_home_page);
        } else if (info.getIsAnchor() == 0) {
            homePageText.setText(R.string.xin_xiu_home_page);
        } else if (info.getIsAnchor() == 3 || info.getIsAnchor() == 4) {
            homePageText.setText(R.string.hong_ren_page);
        } else {
            homePageText.setText(R.string.auth_anchor);
        }

    }

    private void setName(String name) {
        // An empty or null name falls back to the "unknown" string.
        this.nameText.setText(TextUtils.isEmpty(name) ? getString(R.string.unknown) : name);
    }

    private void updateLoveInfo(DDUserInfo info) {
        loveTitleText.setText(String.valueOf((int) AppSettings.getInstance().getRatio()));
        // The title shows the wallet's hearts count ("loves", stored as the ratio). The
        // description depends only on whether isAnchor is -1.
        loveDescText.setText(info.getIsAnchor() == -1 ? R.string.user_love_fun_desc : R.string.anchor_love_fun_desc);
    }

    private void setUserId(String userId) {
        // The id label always shows its prefix; a null or empty code leaves only the prefix.
        this.idText.setText(getString(R.string.user_id_text) + (TextUtils.isEmpty(userId) ? "" : userId));
    }

    /**
     * Any popup that is already open is dismissed first, so at most one auth-success popup is on
     * screen.
     */
    private void showAuthSuccess(String type, int level) {
        hideAuthDialog();
        showAuthSuccessDialog(type, level);
    }

    /**
     * 免打扰
     */
    private void updateNotDisturb(DDUserInfo info) {
        // The switch is on when undisturb is 0. toggleNotDisturb and fetchAuthState follow the
        // same mapping.
        notDisturbSwitch.setState(info.getUndisturb() == 0);
    }

    /**
     * With no URL, both the avatar and the background show the default drawable, and the
     * background is blurred from that drawable decoded to a bitmap. Otherwise the image loader
     * fills the avatar, and CommonUtils loads a blurred copy of the same URL into the background.
     */
    private void loadAvatar(String avatarUrl) {
        if (avatarUrl == null) {
            avatarImage.setImageResource(R.drawable.def_avatar);
            avatarBgImage.setImageResource(R.drawable.def_avatar);
            CommonUtils.setBlurredBackground(avatarBgImage, BitmapFactory.decodeResource(this.getResources(), R.drawable.def_avatar));
            return;
        }

        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, avatarOptions);
        CommonUtils.loadBlurredImage(avatarUrl, avatarBgImage);
    }

    /**
     * The popup's body and button text come from the current user's role. res starts as the
     * hongren text and stays so for isAnchor 3 or 4. isAnchor 1 gives god or goddess, where the
     * gender test ignores case here, and any other value gives wei_xing. If there is no current
     * user, text and title stay null. The type argument becomes the popup title.
     */
    private void showAuthSuccessDialog(String type, int level) {
        String title = null;
        String text = null;
        authDialog = createPopup(homePageText, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info != null) {
            int res = R.string.hongren;
            if (info.getIsAnchor() == 3 || info.getIsAnchor() == 4) {
                res = R.string.hongren;
            } else {
                if (info.getIsAnchor() == 1) {
                    if (info.getGender().equalsIgnoreCase("M")) {
                        res = R.string.god;
                    } else {
                        res = R.string.goddess;
                    }
                } else {
                    res = R.string.wei_xing;
                }
            }
            text = getString(R.string.anchor_auth_success_content, getString(res));
            title = getString(res);
        }

        authDialog.setTitle(type).setContent(text).setAnchorEnterText(getString(R.string.anchor_auth_success_enter, title));
        authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                authDialog = null;
            }
        });
        // The OK button closes the popup before opening the anchor screen, which also runs the
        // dismiss listener that clears authDialog.
        authDialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                authDialog.dismiss();
                AnchorActivity.start(getActivity());
            }
        });
        authDialog.show();
    }

    /**
     * Counts unread server messages of type 1006, the type the notification listener is registered
     * for. With none, the badge is hidden. With three, for example, it shows "3".
     */
    private void refreshMessageBadge() {
        List<ServerMessageModel> models = MessageDbUtils.getUnreadServerMessages(1006);
        if (models == null || models.isEmpty()) {
            dynamicNumLayout.setVisibility(View.GONE);
        } else {
            dynamicNumLayout.setVisibility(View.VISIBLE);
            dynamicNumText.setText(String.valueOf(models.size()));
        }
    }

    /**
     * Last auth state received, starting at -1 so that the first result always differs.
     * fetchAuthState uses it to skip repeated identical results.
     */
    private int authState = -1;

    /**
     * 信秀认证状态
     */
    private void fetchAuthState(final DDUserInfo info) {
        // Called from refreshData only for users whose isAnchor is -1. The callback's parameter
        // shadows this field, which is why the field is reached through MineFragment.this.
        ServerApi2.getAuthState(UserSession.getAccid(), new Callback<Integer>() {

            @Override
            public void onFailure(int code) {
                com.orhanobut.logger.Logger.d("AppLog", "fetchAuthState exception");
            }

            @Override
            public void onSuccess(Integer authState) {
                if (!isFragmentValid() || info == null) {
                    return;
                }
                if (MineFragment.this.authState == authState) {
                    return;
                }
                MineFragment.this.authState = authState;

                // State 1 turns do-not-disturb off on the passed user object, copies the state
                // into isAuth and switches the toggle on. Other states are only remembered.
                if (MineFragment.this.authState == 1) {
                    info.setUndisturb(0);
                    info.setIsAuth(MineFragment.this.authState);
                    notDisturbSwitch.setState(info.getUndisturb() == 0);
                }
            }
        });
    }

    /**
     * *********************** 页面管理 **********************
     */
    private void initViews() {
        // The header and stats fields must be bound before the rows below. Every update method
        // reads these fields, which is why this runs before initialized is set.
        initHeader();
        initStatsLayouts();

        // Each row reuses one item layout, so the same child ids (info_item_img,
        // info_item_title_text, info_item_desc_txt) are looked up inside each row. This line
        // reuses view1 and iconImage for each row in turn.
        View view1 = findView(R.id.mine_love_layout);
        view1.setOnClickListener(this);
        ImageView iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_love_icon);
        iconImage.setVisibility(View.VISIBLE);
        loveTitleText = view1.findViewById(R.id.info_item_title_text);
        loveDescText = view1.findViewById(R.id.info_item_desc_txt);
        loveDescText.setTextColor(ContextCompat.getColor(getContext(), R.color.mq_color_e66e54));

        view1 = findView(R.id.mine_xin_xiu_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_xinxiu_icon);
        iconImage.setVisibility(View.VISIBLE);

        // This row's title text is replaced at runtime by updateHomePage, and its description is
        // hidden.
        homePageText = view1.findViewById(R.id.info_item_title_text);
        view1.findViewById(R.id.info_item_desc_txt).setVisibility(View.GONE);

        view1 = findView(R.id.mine_answer_mode_layout);
        // Only the help text and the switch take clicks in this row. The row itself has no click
        // listener.
        view1.findViewById(R.id.bi_du_text_view).setOnClickListener(this);
        notDisturbSwitch = view1.findViewById(R.id.video_not_disturb_view);
        notDisturbSwitch.setOnClickListener(new SwitchView.ClickListener() {
            @Override
            public void onClick() {
                toggleNotDisturb();
            }
        });

        view1 = findView(R.id.mine_dynamic_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_dynamic_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.my_dynamic);
        // These are the unread-count badge views that refreshMessageBadge shows and fills.
        dynamicNumLayout = view1.findViewById(R.id.info_item_num_layout);
        dynamicNumText = view1.findViewById(R.id.info_item_num_text);

        view1 = findView(R.id.mine_intimacy_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_intimacy_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.my_intmacy);
        view1.findViewById(R.id.info_item_num_layout).setVisibility(View.GONE);

        view1 = findView(R.id.mine_see_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_see);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.my_see);

        visitorImages[0] = view1.findViewById(R.id.visitor_image1);
        visitorImages[1] = view1.findViewById(R.id.visitor_image2);
        visitorImages[2] = view1.findViewById(R.id.visitor_image3);

        // The visitor avatars start hidden. loadVisitors hides them again before each request and
        // reveals one slot per returned URL.
        for (CircleImageView imageView : visitorImages) {
            imageView.setVisibility(View.GONE);
        }

        view1 = findView(R.id.mine_member_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_member_icon);
        iconImage.setVisibility(View.VISIBLE);
        ImageView vipDescImage = view1.findViewById(R.id.info_item_vip_img);
        vipDescImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.mine_member);
        memberDescText = (TextView) view1.findViewById(R.id.info_item_desc_txt);

        view1 = findView(R.id.mine_level_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_level_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.user_level);

        levelDescText = (TextView) view1.findViewById(R.id.info_item_desc_txt);

        view1 = findView(R.id.mine_recharge_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_recharge_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.user_recharge);

        dongBiText = (TextView) view1.findViewById(R.id.info_item_desc_txt);

        view1 = findView(R.id.mine_income_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_income_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.user_income);

        dongGuoText = (TextView) view1.findViewById(R.id.info_item_desc_txt);

        view1 = findView(R.id.mine_invite_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_invite_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.mine_invite);
        inviteDescImage = view1.findViewById(R.id.info_item_desc_img);

        view1 = findView(R.id.mine_game_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_game_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.mine_game);
        // This badge's visibility is set again on every refreshData, depending on whether the game
        // hint has been marked.
        gameHintImage = view1.findViewById(R.id.info_item_desc_img);
        gameHintImage.setImageResource(R.drawable.mine_game_hint);
        gameHintImage.setVisibility(View.VISIBLE);

        view1 = findView(R.id.mine_setting_layout);
        view1.setOnClickListener(this);
        iconImage = view1.findViewById(R.id.info_item_img);
        iconImage.setImageResource(R.drawable.mine_setting_icon);
        iconImage.setVisibility(View.VISIBLE);
        ((TextView) view1.findViewById(R.id.info_item_title_text)).setText(R.string.setting);
        view1.findViewById(R.id.info_item_desc_txt).setVisibility(View.GONE);
    }

    /**
     * isAnchor -1 users see the formatted level string on the plain background with no icon.
     * Everyone else sees the raw level string with the level drawable at the start, 4px padding
     * and the alternate background. The row description always uses the formatted string.
     */
    private void updateLevel(DDUserInfo info) {
        if (info.getIsAnchor() == -1) {
            levelText.setText(getString(R.string.user_level_top, info.getLevel()));
            levelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);

            levelBgView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.user_level_normal));

        } else {
            levelText.setText(info.getLevel());

            Drawable drawable = getResources().getDrawable(R.drawable.wx_level_drawable);
            levelText.setCompoundDrawablePadding(4);
            levelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);

            levelBgView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.wx_level));

        }
        levelDescText.setText(getString(R.string.user_level_top, info.getLevel()));
    }

    private void initHeader() {
        View view1 = findView(R.id.mine_basic_info_layout);
        view1.setOnClickListener(this);

        avatarImage = view1.findViewById(R.id.mine_basic_avatar_image);
        vipImage = view1.findViewById(R.id.mine_basic_vip_img);

        nameText = (TextView) view1.findViewById(R.id.mine_basic_name_text);
        idText = (TextView) view1.findViewById(R.id.mine_basic_id_text);
        levelBgView = view1.findViewById(R.id.mine_basic_level_bg);

        levelText = (TextView) view1.findViewById(R.id.mine_basic_level_text);

        // These two views sit outside the header layout, so they are found from the fragment root.
        avatarBgImage = findView(R.id.id_avatar_bg);
        inviteLayout = findView(R.id.id_mine_invite_layout);

    }

    /**
     * VIP types 1, 2 and 3 map to increasing badge images and member texts. Any other value shows
     * the not-open text and hides the badge.
     */
    private void updateVip(DDUserInfo info) {
        if (info == null) {
            return;
        }
        switch (info.getVipType()) {
            case 1:
                memberDescText.setText(R.string.freedom_vip);
                vipImage.setImageResource(R.drawable.vip_low);
                vipImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                memberDescText.setText(R.string.freedom_vip_gold);
                vipImage.setImageResource(R.drawable.vip_mid);
                vipImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                memberDescText.setText(R.string.freedom_vip_diamond);
                vipImage.setImageResource(R.drawable.vip_high);
                vipImage.setVisibility(View.VISIBLE);
                break;
            default:
                memberDescText.setText(R.string.not_open);
                vipImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the avatar if it is non-empty. Otherwise it takes the first album entry flagged as
     * cover. If neither exists it returns null, which loadAvatar turns into the default image.
     */
    private String getAvatarUrl(DDUserInfo info) {
        if (!TextUtils.isEmpty(info.getAvatar())) {
            return info.getAvatar();
        }

        if (info.getAlbums() != null && info.getAlbums().size() > 0) {
            for (PhotoAlbum album : info.getAlbums()) {
                if (album.isCover()) {
                    return album.imgUrl;
                }
            }
        }

        return null;
    }

    /**
     * All four counters share one layout: the title text holds the number and the description text
     * holds the label.
     */
    private void initStatsLayouts() {
        View view1 = findView(R.id.mine_friends_num_layout);
        view1.setOnClickListener(this);

        friendNumText = (TextView) view1.findViewById(R.id.mine_middle_info_title_text);
        ((TextView) view1.findViewById(R.id.mine_middle_info_desc_text)).setText(R.string.mine_friend);

        view1 = findView(R.id.mine_attention_num_layout);
        view1.setOnClickListener(this);

        attentionNumText = (TextView) view1.findViewById(R.id.mine_middle_info_title_text);
        ((TextView) view1.findViewById(R.id.mine_middle_info_desc_text)).setText(R.string.main_tab_video_concern);

        view1 = findView(R.id.mine_fans_num_layout);
        view1.setOnClickListener(this);

        fansNumText = (TextView) view1.findViewById(R.id.mine_middle_info_title_text);
        ((TextView) view1.findViewById(R.id.mine_middle_info_desc_text)).setText(R.string.fans);

        view1 = findView(R.id.mine_invite_num_layout);
        view1.setOnClickListener(this);

        inviteNumText = (TextView) view1.findViewById(R.id.mine_middle_info_title_text);
        ((TextView) view1.findViewById(R.id.mine_middle_info_desc_text)).setText(R.string.invite);

    }

    /**
     * Paints everything it can from the cached current user and local stores first, then starts
     * the server calls. It returns at once if there is no current user, leaving the previous
     * content.
     */
    private void refreshData() {
        final DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info == null) {
            return;
        }

        loadAvatar(getAvatarUrl(info));
        setName(info.getName());
        setUserId(info.getUserCode());
        updateHomePage(info);
        updateVip(info);
        updateLevel(info);
        loadLevel();
        // Shows the cached wallet numbers right away; loadWalletInfo calls this again once the
        // wallet request succeeds.
        updateDongInfo();
        loadWalletInfo();
        loadVisitors();
        updateNotDisturb(info);
        if (info.getIsAnchor() == -1) {
            fetchAuthState(info);
        }

        loadFriendCount();
        // Friend, fan and follow counts come straight from FriendCache with no request. The invite
        // count is filled later by loadFriendCount.
        friendNumText.setText(String.valueOf(FriendCache.getInstance().friendCount()));
        fansNumText.setText(String.valueOf(FriendCache.getInstance().fansCount()));
        attentionNumText.setText(String.valueOf(FriendCache.getInstance().concernCount()));
        // The game badge stays visible until the game row has been clicked once, because onClick
        // marks the hint.
        if (!HintPrefs.hasGameHint(getContext())) {
            gameHintImage.setVisibility(View.VISIBLE);
        } else {
            gameHintImage.setVisibility(View.GONE);
        }
        if (AppPrefs.isFirstLogined()) {
            AppPrefs.setFirstLogined(false);
        }

        refreshMessageBadge();
    }

    /**
     * Fills the invite counter from the "num" field of the invite-income response. A missing field
     * reads as 0 through getIntValue, and failures leave the text unchanged.
     */
    private void loadFriendCount() {
        ServerApi2.getInviteIncome(new Callback<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject info) {
                if (!isFragmentValid()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                inviteNumText.setText(String.valueOf(info.getIntValue("num")));
            }
        });
    }

    /**
     * The response has no body. On success the screen just re-reads the wallet values from
     * AppSettings through updateDongInfo.
     */
    private void loadWalletInfo() {
        ServerApi2.getWallet(new Callback<Void>() {

            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(Void response) {
                if (!isFragmentValid()) {
                    return;
                }
                updateDongInfo();
            }
        });
    }

    private void updateDongInfo() {
        // Both values are truncated to int. Dong bi shows the getMoneyCount value and dong guo
        // shows the getShellCount value.
        int bean = (int) AppSettings.getInstance().getShellCount();
        int dong = (int) AppSettings.getInstance().getMoneyCount();

        // Each string resource formats its int argument, so a stored value of 12.9 displays as 12.
        dongBiText.setText(getString(R.string.user_dong_bi, dong));
        dongGuoText.setText(getString(R.string.user_dong_guo, bean));
        DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info != null) {
            updateLoveInfo(info);
        }
    }

    /**
     * Without a network, this shows a toast and skips the request; the level already painted from
     * the current user stays.
     */
    private void loadLevel() {
        if (!NetworkUtil.isNetAvailable(getContext())) {
            ToastUtils.showTextToast(getContext(), getString(R.string.network_disconnect_tip));
            return;
        }

        ServerApi2.getUserLevel(new Callback<DDUserLevelInfo>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(DDUserLevelInfo info) {
                if (!isFragmentValid()) {
                    return;
                }
                if (info == null) {
                    return;
                }

                userLevelInfo = info;

                DDUserInfo user = UserInfoHelper2.getCurrentUser();
                if (user == null) {
                    return;
                }
                // An empty level from the server does not overwrite the stored one, but the six
                // active, charm and wealth values are always copied. The updated user is then
                // repainted.
                if (!TextUtils.isEmpty(info.getLevel())) {
                    user.setLevel(info.getLevel());
                }
                user.setActiveLevelValue(info.getActiveLevel());
                user.setActiveVal(info.getActiveVal());
                user.setCharmLevelValue(info.getCharmLevel());
                user.setCharmVal(info.getCharmVal());
                user.setWealthLevelValue(info.getWealthLevel());
                user.setWealthVal(info.getWealthVal());

                updateLevel(user);
            }
        });
    }

    /**
     * The slots are hidden up front so that a shorter list than last time leaves no stale avatars.
     * Slot i shows URL i of the response.
     */
    private void loadVisitors() {

        for (CircleImageView imageView : visitorImages) {
            imageView.setVisibility(View.GONE);
        }

        ServerApi2.getRecentVisitorSnapshots(new Callback<List<String>>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(List<String> info) {
                if (info == null || info.isEmpty()) {
                    return;
                }
                for (int i = 0; i < info.size(); i++) {
                    ImageLoader.getInstance().displayImage(info.get(i), visitorImages[i], avatarOptions);
                    visitorImages[i].setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Depends on a current user being present. The dialog's bottom action sends non -1 users to
     * the anchor screen. Users with isAnchor -1 are sent to MainActivity tab 0 with the map entry
     * 1 to "mf".
     */
    private void onLoveClick() {
        final int isAnchor = UserInfoHelper2.getCurrentUser().getIsAnchor();
        LoveInfoDialog.showDialog(getContext(), isAnchor, new LoveInfoDialog.LoveDialogListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onBottomClick() {
                if (isAnchor != -1) {
                    Intent it = new Intent(getContext(), AnchorActivity.class);
                    getContext().startActivity(it);
                } else {
                    Map<Integer, Object> map = new HashMap<>();
                    map.put(1, "mf");
                    ((MainActivity) getActivity()).selectTab(0, map, true);
                }
            }
        });
    }

    /**
     * Sends the opposite of the current undisturb value, so a user with 0 requests "1". A progress
     * dialog and cancel listener are registered first, and both completion paths remove them.
     */
    private void toggleNotDisturb() {
        final DDUserInfo info = UserInfoHelper2.getCurrentUser();
        if (info == null) {
            return;
        }

        ((NimBaseActivity) getActivity()).showProgress("");
        ((NimBaseActivity) getActivity()).registerCancelListener(reloadCallback, true);

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("undisturb", info.getUndisturb() == 0 ? "1" : "0");
        AnchorApi.modifyAnchorInfo(params, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                if (!isFragmentValid()) {
                    return;
                }
                ((NimBaseActivity) getActivity()).dismissDialogs();
                ((NimBaseActivity) getActivity()).registerCancelListener(reloadCallback, false);
                ToastUtils.showToast(getActivity(), R.string.set_fail);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (!isFragmentValid()) {
                    return;
                }
                ((NimBaseActivity) getActivity()).dismissDialogs();
                ((NimBaseActivity) getActivity()).registerCancelListener(reloadCallback, false);
                // Only a state of 200 counts as success. In that case the local flag is flipped, a
                // toast shows the new mode, and the user is saved. Any other response just closes
                // the progress dialog.
                if (response != null && response.optInt("state") == 200) {

                    info.setUndisturb(info.getUndisturb() == 0 ? 1 : 0);
                    ToastUtils.showToast(getActivity(),
                            info.getUndisturb() == 0 ? R.string.open_call_request : R.string.close_call_request);

                    UserInfoHelper2.saveCurrentUser(info);

                    // A role-0 user who has just turned calls on, and whose stored accept mode for
                    // this account is 0, gets the setup dialog. Dismissing that dialog records the
                    // mode, so it appears once per account.
                    if (info.getIsAnchor() == 0 && info.getUndisturb() == 0) {
                        if (AppPrefs.getOpenAcceptMode(UserSession.getAccid()) == 0) {
                            showSetupDialog();
                        }
                    }
                    // The switch is moved only here, after the server has accepted the change.
                    notDisturbSwitch.advanceState();

                }

            }
        });
    }

    /**
     * When the progress dialog is cancelled, this listener just unregisters itself; the request
     * still runs and its callback handles the result.
     */
    private NimBaseActivity.CancelListener reloadCallback = new NimBaseActivity.CancelListener() {

        @Override
        public void onCancel() {
            if (!isFragmentValid()) {
                return;
            }
            ((NimBaseActivity) getActivity()).registerCancelListener(this, false);
        }
    };

    /**
     * Any previous dialog is closed first without its listener, so closing it neither records the
     * accept mode nor clears the field for the new dialog.
     */
    private void showSetupDialog() {
        dismissSetupDialog();
        setupDialog = new AcceptModeDialog(getActivity());
        setupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPrefs.setOpenAcceptMode(UserSession.getAccid());
                setupDialog = null;
            }
        });
        setupDialog.show();
    }

    private void dismissSetupDialog() {
        if (setupDialog != null) {
            setupDialog.setOnDismissListener(null);
            setupDialog.dismiss();
            setupDialog = null;
        }
    }

    private void dismissAuthDialog() {
        if (authDialog != null) {
            authDialog.setOnDismissListener(null);
            authDialog.dismiss();
            authDialog = null;
        }
    }

    /**
     * Shows the auth-success popup 500ms later, and only if the fragment is initialized and is the
     * current tab both when called and when the delay ends.
     */
    public void showAuthSuccessLater(final String type, final int level) {
        if (!initialized) {
            return;
        }
        if (!isCurrent()) {
            return;
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isCurrent()) {
                    showAuthSuccess(type, level);
                }
            }
        }, 500);
    }

    /**
     * Always true: this tab needs a logged-in user.
     */
    @Override
    public boolean requiresLogin() {
        return true;
    }

    public void hideAuthDialog() {
        dismissAuthDialog();
    }

    /**
     * initViews must finish before the listener and observer are registered and before initialized
     * is set, because their callbacks write to the bound views. onDestroy undoes both
     * registrations.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        CustomNotificationManager.getInstance().updateListener(1006,
                eventListener, true);
        UserInfoHelper2.registerUserInfoObserver(userInfoObserver);
        initialized = true;
    }

    @Override
    public void onClick(View view) {
        // Several branches read getCurrentUser without a null check, so they rely on a logged-in
        // user, which requiresLogin declares.
        switch (view.getId()) {
            // The contact screen's tab index differs per counter: friends open tab 1, follows tab
            // 0 and fans tab 2.
            case R.id.mine_friends_num_layout:
                ContactActivity.startAtTab(getContext(), 1);
                break;
            case R.id.mine_attention_num_layout:
                ContactActivity.startAtTab(getContext(), 0);
                break;
            case R.id.mine_fans_num_layout:
                ContactActivity.startAtTab(getContext(), 2);
                break;
            case R.id.mine_invite_num_layout:
            case R.id.mine_invite_layout:
                // Opening the invite screen from either invite entry marks its hint the first
                // time.
                if (!HintPrefs.hasInviteRewardHint(getContext())) {
                    HintPrefs.markInviteRewardHint(getContext());
                }
                InviteRewardActivity.start(getActivity());
                break;
            case R.id.mine_basic_info_layout:
                UserActivity.start(getActivity());
                break;
            // Users with isAnchor -1 go to user authentication; all other roles go to the anchor
            // screen.
            case R.id.mine_xin_xiu_layout:
                if (UserInfoHelper2.getCurrentUser().getIsAnchor() == -1) {
                    UserAuthActivity.start(getActivity());
                } else {
                    AnchorActivity.start(getActivity());
                }
                break;
            case R.id.bi_du_text_view:
                CommonUtils.openHelpPage(getContext(), UserInfoHelper2.getCurrentUser().getIsAnchor(),
                        UserInfoHelper2.getCurrentUser().getIsAuth());
                break;
            case R.id.mine_dynamic_layout:
                DynamicActivity.start(getContext(), UserInfoHelper2.getCurrentUser());
                break;
            case R.id.mine_intimacy_layout:
                IntimacyActivity.start(getContext());
                break;
            case R.id.mine_see_layout:
                RecentVisitorActivity.start(getContext());
                break;
            case R.id.mine_member_layout:
                VipActivity.start(getActivity());
                break;
            case R.id.mine_level_layout:
                // userLevelInfo may still be null if loadLevel has not succeeded yet.
                UserLevelActivity.startWithInfo(getActivity(), userLevelInfo);
                break;
            case R.id.mine_recharge_layout:
                // An analytics event is recorded before the recharge screen opens.
                MobclickAgent.onEvent(getActivity(), "enter_recharge_from_setting");
                UserRechargeActivity.start(getActivity());
                break;
            case R.id.mine_income_layout:
                UserIncomeActivity.start(getActivity());
                break;
            case R.id.mine_game_layout:
                // The game hint is marked before the page opens, so the next refreshData hides the
                // game badge.
                if (!HintPrefs.hasGameHint(getContext())) {
                    HintPrefs.markGameHint(getContext());
                }
                WebViewActivity.start(getContext(), "http://net.games.example/Activities/WeChatGames");
                break;
            case R.id.mine_setting_layout:
                SettingsActivity.start(getActivity());
                break;
            case R.id.mine_love_layout:
                onLoveClick();
                break;
        }
    }

    /**
     * Reacts only when the changed accounts include the signed-in account, then repaints the parts
     * that depend on the user record. It does not reload server data.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {

        @Override
        public void onUserInfoChanged(List<String> accounts) {
            if (!isFragmentValid()) {
                return;
            }
            if (accounts.contains(UserSession.getAccid())) {
                DDUserInfo info = UserInfoHelper2.getCurrentUser();
                if (info == null) {
                    return;
                }
                updateNotDisturb(info);
                updateHomePage(info);
                updateLevel(info);
                updateVip(info);

                // For any role other than -1 with calls allowed (undisturb 0), this starts the
                // keep-alive manager.
                if (info.isAnchor != -1 && info.undisturb == 0) {
                    KeepLiveManager.getInstance().start();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine, container, false);
    }

    @Override
    public void onCurrent() {
        if (!isCurrent() || !initialized) {
            return;
        }

        UserInfoCache2.getInstance().switchAccount(UserSession.getAccid());
        refreshData();
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void onDestroy() {
        // Removes the observer and the 1006 listener added in onActivityCreated, so neither calls
        // back into this fragment after it is destroyed.
        super.onDestroy();
        UserInfoHelper2.unregisterUserInfoObserver(userInfoObserver);
        CustomNotificationManager.getInstance().updateListener(1006,
                eventListener, false);
    }
}
