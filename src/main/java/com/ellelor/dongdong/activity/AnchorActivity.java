/*
 * Shows an anchor's earnings, intimacy, connect rate and verification state, and lets the anchor
 * switch call mode and free mode and pick a video price. Statistics come from the set info that
 * AnchorSetManager holds: refreshInfo draws whatever it already has, then fetchAnchorSet requests
 * fresh data and calls refreshInfo again. Each setting change goes through saveSetting and then
 * sendSetting, and only a server reply with state 200 flips the switch and lets applySetting
 * mirror the change into anchorSetInfo and userInfo. onCreate binds the views before anything
 * writes to them. onDestroy releases the basic-info subscriptions and clears the cached level and
 * price lists.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.AuthApi;
import com.ellelor.dongdong.binding.AnchorAwardManager;
import com.ellelor.dongdong.binding.AnchorLevelManager;
import com.ellelor.dongdong.binding.AnchorPriceManager;
import com.ellelor.dongdong.binding.AnchorSetManager;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.dialog.AwardListDialog;
import com.ellelor.dongdong.dialog.ConfirmDialog;
import com.ellelor.dongdong.dialog.LevelListDialog;
import com.ellelor.dongdong.dialog.LoveInfoDialog;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.dialog.VideoPriceRateDialog;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.model.DDAnchorPriceInfo;
import com.ellelor.dongdong.model.DDAnchorSetInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.HeartSpanUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.SwitchView;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AnchorActivity extends BaseTitleActivity {

    private SwitchView callModelSwitch;
    private SwitchView freeModelSwitch;
    private TextView totalLoveCountText;
    private TextView callRateText;
    private TextView connectHintText;
    private TextView authStateText;
    private TextView basicLevelText;
    private TextView godQqText;
    private TextView totalDongguoText;
    private TextView videoTimeText;
    private TextView giftCountText;
    private TextView awardCountText;
    private TextView videoCountText;
    private TextView videoPriceRateText;

    private DDUserInfo userInfo;
    private DDAnchorSetInfo anchorSetInfo;

    /**
     * Price value captured when the price row is tapped. showPricePicker compares the confirmed
     * price against it so that an unchanged price sends no request.
     */
    private int originalPrice;
    /**
     * Price picked in the dialog. applySetting reads it after the server confirms the change, so
     * it must be set before saveSetting is called.
     */
    private int selectedPrice;
    /**
     * Reason text from an audit that came back with state 9. It is handed to HRAuthApplyActivity
     * and stays null if no such reply has arrived.
     */
    private String authMessage;
    /**
     * Audit state shown by updateAuthStatus: -1 means not applied (the starting value), 0
     * checking, 1 verified, 9 failed. While it is 0, setAuthHRClick only shows a toast.
     */
    private int authStatus = -1;
    /**
     * Holds every basic-info subscription made by onCreate and refreshInfo. Each refreshInfo call
     * adds one more, and onDestroy releases them all together.
     */
    private CompositeSubscription basicInfoSubscriptions = new CompositeSubscription();


    /**
     * Stores any state it is given, but changes the label only for 0, 1, 9 and -1. Any other value
     * leaves the previous text in place.
     */
    private void updateAuthStatus(int state) {
        authStatus = state;
        switch (authStatus) {
            case 0:
                authStateText.setText(getString(R.string.auth_internet_star_checking));
                break;
            case 1:
                authStateText.setText(R.string.auth_has);
                break;
            case 9:
                authStateText.setText(R.string.auth_internet_star_fail);
                break;
            case -1:
                authStateText.setText(R.string.auth_not_has);
                break;
        }
    }

    /**
     * Writes a signed change next to a figure. For example, a delta of -5 with suffix "%" gives
     * "-5%", 20 with "" gives "+20", and 0 hides the view.
     */
    private void showDeltaText(int delta, int viewId, String suffix) {
        TextView view = (TextView) findViewById(viewId);
        if (delta < 0) {
            view.setText("-" + String.valueOf(Math.abs(delta)) + suffix);
        } else if (delta > 0) {
            view.setText("+" + String.valueOf(Math.abs(delta)) + suffix);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * type selects what the server confirmed: 1 is the call switch, 2 is the free switch, and 0 is
     * the price. The switches do not move when tapped. They advance only here, after state 200, so
     * a rejected or failed request leaves them as they were. A network failure shows set_fail, and
     * a non-200 reply shows the server's message.
     */
    private void sendSetting(final int type, Map<String, String> params) {
        AnchorApi.modifyAnchorInfo(params, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showToast(AnchorActivity.this, R.string.set_fail);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json == null || json.optInt("state") != 200) {
                    if (json != null && json.optString("message") != null) {
                        ToastUtils.showSingleLineToast(AnchorActivity.this, json.optString("message"));
                    }
                    return;
                }
                if (type == 1) {
                    callModelSwitch.advanceState();
                } else if (type == 2) {
                    freeModelSwitch.advanceState();
                }
                applySetting(type);
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AnchorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callers pass exactly one non-null argument, checked in the order undisturb, freeNumId,
     * priceId. For example, saveSetting("1", null, null) sends accid plus undisturb=1 with type 1.
     * With all three null, type stays 0 and priceId is sent as null.
     */
    private void saveSetting(String undisturb, String priceId, String freeNumId) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());

        int type = 0;
        if (undisturb != null) {
            type = 1;
            params.put("undisturb", undisturb);
        } else if (freeNumId != null) {
            type = 2;
            params.put("freeNumId", freeNumId);
        } else {
            params.put("priceId", priceId);
        }
        sendSetting(type, params);
    }

    /**
     * Needs userInfo to be set already, because it reads the anchor type to decide whether to hide
     * the reward block. The views bound here are written by refreshInfo, so this must run before
     * refreshInfo.
     */
    private void initViews() {
        totalDongguoText = (TextView) findViewById(R.id.total_dongguo_text);
        videoTimeText = (TextView) findViewById(R.id.video_time_tv);
        giftCountText = (TextView) findViewById(R.id.gift_count);
        totalLoveCountText = (TextView) findViewById(R.id.total_love_count_tv);
        callRateText = (TextView) findViewById(R.id.call_rate);
        videoPriceRateText = (TextView) findViewById(R.id.tv_video_price_rate);
        awardCountText = (TextView) findViewById(R.id.award_count);
        connectHintText = (TextView) findViewById(R.id.connect_hint_tv);
        videoCountText = (TextView) findViewById(R.id.video_count);
        godQqText = (TextView) findViewById(R.id.god_qq_tv);

        findViewById(R.id.love_switch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(AnchorActivity.this);
                dialog.show();
            }
        });

        callModelSwitch = (SwitchView) findViewById(R.id.call_model_switch);
        freeModelSwitch = (SwitchView) findViewById(R.id.free_model_switch);
        basicLevelText = (TextView) findViewById(R.id.mine_basic_level_text);
        if (userInfo.getIsAnchor() >= CommonUtils.TYPE_HONGREN) {
            findViewById(R.id.reward_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors a confirmed change into anchorSetInfo and userInfo so the screen matches without a
     * refetch. If anchorSetInfo is null only a call switch change is mirrored, into userInfo.
     */
    private void applySetting(int type) {
        // The call switch lives in userInfo, so it can be mirrored without set info. Price and
        // free-mode changes need anchorSetInfo.
        if (anchorSetInfo == null && type != 1) return;
        // Type 0 stores the confirmed price both as a formatted label and as a number, in both
        // models, so the price row and the picker's starting value stay in step.
        if (type == 0) {
            anchorSetInfo.setVoicePrice(getString(R.string.anchor_user_0, selectedPrice));
            anchorSetInfo.setPriceValue(selectedPrice);
            videoPriceRateText.setText(anchorSetInfo.getVoicePrice());

            userInfo.setPrice(getString(R.string.anchor_user_0, selectedPrice));
            userInfo.setPriceValue(selectedPrice);

        } else if (type == 1) {
            // Flips undisturb between 0 and 1 and saves the user, so that the next tap in
            // bindSwitchClicks sends the opposite value. A value of 0 means calls are accepted,
            // which is why it shows the open_call_request toast.
            int value = userInfo.getUndisturb() == 0 ? 1 : 0;
            userInfo.setUndisturb(value);
            UserInfoHelper2.saveCurrentUser(userInfo);
            if (anchorSetInfo != null) anchorSetInfo.setUndisturb(value);
            ToastUtils.showToast(AnchorActivity.this, value == 0 ? R.string.open_call_request : R.string.close_call_request);

        } else {
            // Keeps only a local 1/0 flag, not the id that was sent. refreshSwitches treats any
            // value above 0 as on.
            anchorSetInfo.setFreeNumValue(anchorSetInfo.getFreeNumValue() == 0 ? 1 : 0);
            if (anchorSetInfo.getFreeNumValue() == 1) {
                ToastUtils.showToast(AnchorActivity.this, R.string.free_mode_open);
                // The love-switch explanation dialog appears only the first time free mode is
                // turned on, because HintPrefs records that it was shown.
                if (!HintPrefs.hasLoveSwitchHint(this)) {
                    HintPrefs.markLoveSwitchHint(this);
                    LoveInfoDialog.showAnchorDialog(this, null, true);
                }
            } else {
                ToastUtils.showToast(AnchorActivity.this, R.string.free_mode_close);
            }
        }
    }

    private void initAuthViews() {
        // authStateText is bound here, not in initViews. updateAuthStatus writes to it, so this must
        // run before fetchAuthState's callback can arrive.
        authStateText = (TextView) findViewById(R.id.tv_auth_hr_state);
        // Both anchor types get the same label. Only TYPE_V_HONGREN is marked verified at once,
        // because fetchAuthState never queries an audit for it.
        if (userInfo.getIsAnchor() == CommonUtils.TYPE_HONGREN) {
            ((TextView) findViewById(R.id.tv_auth_hr)).setText(R.string.auth_v_internet_star);
        } else if (userInfo.getIsAnchor() == CommonUtils.TYPE_V_HONGREN) {
            ((TextView) findViewById(R.id.tv_auth_hr)).setText(R.string.auth_v_internet_star);
            authStateText.setText(R.string.auth_has);
        }
    }

    /**
     * Shows the level number with the level drawable on its left, spaced 4 pixels from the text.
     */
    private void showStarLevel(int level) {
        basicLevelText.setText(String.valueOf(level));
        Drawable drawable = getResources().getDrawable(R.drawable.wx_level_drawable);
        basicLevelText.setCompoundDrawablePadding(4);
        basicLevelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * On success the reply itself is not read. refreshInfo reads the set info the manager now
     * holds. Error code -1 shows a server-state toast, and any other code shows the network tip.
     */
    private void fetchAnchorSet() {
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        AnchorSetManager.getInstance().requestSetInfo(params, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errorCode) {
                if (errorCode == -1) {
                    ToastUtils.showToastRes(AnchorActivity.this, R.string.server_state_error);
                } else {
                    ToastUtils.showToastRes(AnchorActivity.this, R.string.network_disconnect_tip);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                refreshInfo();
            }
        });
    }

    /**
     * Maps a chosen price to the level id that the server takes as priceId, by a linear search of
     * the cached price list. For example, an entry with price 30 and level 2 turns 30 into 2. With
     * no list or no matching price it returns 0.
     */
    private int priceToLevel(int price) {
        ArrayList<DDAnchorPriceInfo> prices = AnchorPriceManager.getInstance().getPrices();
        if (prices == null) {
            return 0;
        }
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).getPrice() == price) {
                return prices.get(i).getLevel();
            }
        }
        return 0;
    }

    /**
     * Queries the audit for type "4" when the user is TYPE_HONGREN and "3" otherwise. A failed
     * request leaves authStatus unchanged.
     */
    private void fetchAuthState() {
        // This anchor type is already verified, so no audit is queried. initAuthViews has
        // already set its label.
        if (userInfo.getIsAnchor() == CommonUtils.TYPE_V_HONGREN) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("type", userInfo.getIsAnchor() == CommonUtils.TYPE_HONGREN ? "4" : "3");
        AuthApi.getRedAudit(params, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && json.optInt("state") == 200) {
                    JSONObject data = json.optJSONObject("data");
                    int state = data.optInt("state");
                    // A message is kept only for the failed state 9, and the literal text "null"
                    // is not stored as a message.
                    if (state == 9) {

                        String msg = data.optString("msg");
                        if (msg != null && !msg.equals("null")) {
                            authMessage = data.optString("msg");
                        }
                    }
                    updateAuthStatus(state);
                }
            }
        });

    }

    /**
     * Warns once for each milestone. For example, a rate of 45 with exactly 50 likes shows the
     * dialog and records 50 in HintPrefs, so later refreshes at 50 stay silent. A rate of 60 or
     * more, or a like count such as 51, never triggers it.
     */
    private void checkCallRate() {
        int totalLike = anchorSetInfo.getTotalLike();
        if (anchorSetInfo.getTotalRate() < 60 &&
                (totalLike == 20 || totalLike == 50 || totalLike == 100 || totalLike == 200) &&
                !HintPrefs.isLikeNumReached(this, totalLike)) {
            HintPrefs.markLikeNumReached(this, totalLike);
            new OneButtonDialog(this)
                    .setContent((CharSequence) getString(R.string.anchor_call_rate_low_hint))
                    .show();
        }
    }

    /**
     * Returns before touching any view when the manager has no set info yet. That happens on the
     * first call from onCreate, and the later fetchAnchorSet fills it in.
     */
    private void refreshInfo() {
        anchorSetInfo = AnchorSetManager.getInstance().getSetInfo();
        if (anchorSetInfo == null) {
            return;
        }
        checkCallRate();
        // Each change is the current total minus the stored earlier value. For example, intimacy
        // 120 against 100 shows "+20", and a rate of 70 against a connect rate of 75 shows "-5%".
        int loveDelta = anchorSetInfo.getTotalIntimacy() - anchorSetInfo.getLastIntimacy();
        int callRateDelta = anchorSetInfo.getTotalRate() - anchorSetInfo.getConnectRate();

        totalDongguoText.setText(anchorSetInfo.getTotalDongBi());
        videoTimeText.setText(getString(R.string.video_time, anchorSetInfo.getVideoDongBi()));
        giftCountText.setText(getString(R.string.gift_count, anchorSetInfo.getGiftDongBi()));
        awardCountText.setText(getString(R.string.award_count, anchorSetInfo.getTaward()));
        videoCountText.setText(getString(R.string.small_video_count, anchorSetInfo.getVIncome()));
        totalLoveCountText.setText(HeartSpanUtils.formatCount(anchorSetInfo.getTotalIntimacy()));
        callRateText.setText(String.valueOf(anchorSetInfo.getTotalRate()) + "%");
        showDeltaText(loveDelta, R.id.love_count_change, "");
        showDeltaText(callRateDelta, R.id.call_rate_change, "%");
        connectHintText.setText(anchorSetInfo.getRaward());
        // Fills in the operations contact whenever basic info arrives with that field set. Replies
        // without it leave the text as it was.
        basicInfoSubscriptions.add(BasicInfoManager.getInstance().observeBasicInfo().subscribe(new Action1<BasicInfo>() {
            @Override
            public void call(BasicInfo basicInfo) {
                if (basicInfo != null && basicInfo.getWxAnchorOperationService() != null) {
                    godQqText.setText(getString(R.string.weixin, basicInfo.getWxAnchorOperationService()));
                }
            }
        }));

        DDUserInfo ddUserInfo = UserInfoHelper2.getCurrentUser();
        if (ddUserInfo != null) showStarLevel(ddUserInfo.getStarLevel());

        refreshSwitches();

        // The server's auth state overrides the locally saved anchor type, and the new value is
        // persisted so that other screens reading the saved user see it.
        if (anchorSetInfo.getAuthState() != userInfo.getIsAnchor()) {
            userInfo.setIsAnchor(anchorSetInfo.getAuthState());
            UserInfoHelper2.saveCurrentUser(userInfo);
        }
    }

    /**
     * Undisturb 0 means calls are allowed, so the call switch shows on. The call switch is set
     * even without set info, but the free switch and the price label need it.
     */
    private void refreshSwitches() {
        if (userInfo.getUndisturb() == 0) {
            callModelSwitch.setState(true);
        } else {
            callModelSwitch.setState(false);
        }
        if (anchorSetInfo == null) return;
        if (anchorSetInfo.getFreeNumValue() > 0) {
            freeModelSwitch.setState(true);
        } else {
            freeModelSwitch.setState(false);
        }
        videoPriceRateText.setText(anchorSetInfo.getVoicePrice());
    }

    /**
     * Each tap requests the opposite of the current stored state. The switch itself changes only
     * in sendSetting after success. The free switch does nothing until set info has loaded, and it
     * sends "12" when the stored flag is 0 and "10" otherwise.
     */
    private void bindSwitchClicks() {
        callModelSwitch.setOnClickListener(new SwitchView.ClickListener() {
            @Override
            public void onClick() {
                saveSetting(userInfo.getUndisturb() == 0 ? "1" : "0", null, null);
            }
        });
        freeModelSwitch.setOnClickListener(new SwitchView.ClickListener() {
            @Override
            public void onClick() {
                if (anchorSetInfo == null) return;
                saveSetting(null, null, anchorSetInfo.getFreeNumValue() == 0 ? "12" : "10");
            }
        });
    }

    /**
     * The dialog opens at the current price value. selectedPrice is set before the comparison, so
     * an unchanged price still updates it but sends nothing.
     */
    private void showPricePicker() {
        if (anchorSetInfo == null) return;
        final VideoPriceRateDialog dialog = new VideoPriceRateDialog(this, anchorSetInfo.getPriceValue());
        dialog.setListener(new VideoPriceRateDialog.PriceRateListener() {
            @Override
            public void onConfirm(int price) {
                selectedPrice = price;
                if (originalPrice != selectedPrice) {
                    saveSetting(null, String.valueOf(priceToLevel(selectedPrice)), null);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAwardDialog() {
        final AwardListDialog dialog = new AwardListDialog(this);
        dialog.setListener(new AwardListDialog.AwardDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens at level 0 when no saved user is found.
     */
    private void showLevelDialog() {
        DDUserInfo ddUserInfo = UserInfoHelper2.getCurrentUser();
        int level = 0;
        if (ddUserInfo != null) level = ddUserInfo.getStarLevel();
        final LevelListDialog dialog = new LevelListDialog(this, level);
        dialog.setOnCancelListener(new LevelListDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A result code of 1 from the auth screens triggers a new audit query, so the label reflects a
     * just-submitted application.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            fetchAuthState();
        }
    }

    /**
     * Without a saved user the screen closes before any view is touched. For TYPE_GOD the title
     * names god or goddess by gender. TYPE_NORMAL and TYPE_WX get one label and all other types
     * get the other. The calls that follow must stay in this order, because the views are bound
     * before refreshInfo and the network callbacks write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        userInfo = UserInfoHelper2.getCurrentUser();
        if (userInfo == null) {
            finish();
            return;
        }
        if (userInfo.getIsAnchor() == CommonUtils.TYPE_GOD) {
            setTitleText(getString(R.string.anchor_homepage, userInfo.getGenderEnum() == GenderEnum.MALE ? getString(R.string.god) : getString(R.string.goddess)));
        } else {
            setTitleText(getString(R.string.anchor_homepage, (userInfo.getIsAnchor() == CommonUtils.TYPE_NORMAL || userInfo.getIsAnchor() == CommonUtils.TYPE_WX) ? getString(R.string.wei_xing) : getString(R.string.hongren)));
        }
        setRightText(getString(R.string.anchor_read_title));
        initViews();
        initAuthViews();
        refreshInfo();
        fetchAnchorSet();
        fetchAuthState();
        bindSwitchClicks();
        if (userInfo.getIsAnchor() == CommonUtils.TYPE_V_HONGREN) {
            findViewById(R.id.weibo_auth_view).setVisibility(View.GONE);
        }

        //如果审核开关是关闭的，则隐藏微博认证
        basicInfoSubscriptions.add(BasicInfoManager.getInstance().observeBasicInfo().subscribe(new Action1<BasicInfo>() {
            @Override
            public void call(BasicInfo basicInfo) {
                if (basicInfo != null && basicInfo.getRedSwitch() == 0) {
                    findViewById(R.id.weibo_auth_view).setVisibility(View.GONE);
                }
            }
        }));

    }

    /**
     * Releases the subscriptions before the base teardown so that no basic-info callback reaches
     * the destroyed views. Level and price lists are cleared, so the next visit requests them
     * again.
     */
    @Override
    public void onDestroy() {
        basicInfoSubscriptions.unsubscribe();
        super.onDestroy();
        AnchorLevelManager.getInstance().clearLevelInfo();
        AnchorPriceManager.getInstance().clearPrices();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * This and the following click handlers take a View, the signature that a layout onClick
     * attribute requires.
     */
    public void setAuthGoddessClick(View view) {
        startActivity(new Intent(AnchorActivity.this, AuthGoddessActivity.class));
    }

    /**
     * Already verified users and pending audits get a toast only. Otherwise TYPE_HONGREN goes to
     * the re-apply screen with the last failure reason, which may be null, and every other type
     * goes to the first-time application.
     */
    public void setAuthHRClick(View view) {
        if (userInfo.getIsAnchor() == CommonUtils.TYPE_V_HONGREN) {
            ToastUtils.showToastRes(AnchorActivity.this, R.string.auth_has);
        } else if (authStatus == 0) {
            ToastUtils.showToastRes(AnchorActivity.this, R.string.auth_internet_star_checking);
        } else {
            if (userInfo.getIsAnchor() == CommonUtils.TYPE_HONGREN) {
                HRAuthApplyActivity.start(AnchorActivity.this, true, authMessage);
            } else {
                InternetStarAuthActivity.start(this);
            }
        }
    }

    /**
     * Captures the current price before the picker opens. Without set info the old originalPrice
     * stays, and showPricePicker returns anyway. The price list is requested only when none is
     * cached, and the picker opens once it arrives.
     */
    public void setVideoPriceClick(View view) {
        if (anchorSetInfo != null) originalPrice = anchorSetInfo.getPriceValue();
        if (AnchorPriceManager.getInstance().getPrices() == null) {
            AnchorPriceManager.getInstance().requestPrices(new Callback<JSONArray>() {
                @Override
                public void onFailure(int errorCode) {
                    if (errorCode == -1) {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.server_state_error);
                    } else {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.network_disconnect_tip);
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    showPricePicker();
                }
            });
        } else {
            showPricePicker();
        }
    }

    /**
     * Reads the saved user at the moment of the click rather than the userInfo copy, so a type
     * change persisted by refreshInfo is included.
     */
    public void startBiDu(View view) {
        CommonUtils.openHelpPage(this, UserInfoHelper2.getCurrentUser().getIsAnchor(),
                UserInfoHelper2.getCurrentUser().getIsAuth());
    }

    /**
     * Awards are requested only when none are cached. Unlike levels and prices, they are not
     * cleared in onDestroy, so they stay cached across visits.
     */
    public void startJumpAward(View view) {
        if (AnchorAwardManager.getInstance().getAwards() == null) {
            AnchorAwardManager.getInstance().requestAwards(new Callback<JSONObject>() {
                @Override
                public void onFailure(int errorCode) {
                    if (errorCode == -1) {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.server_state_error);
                    } else {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.network_disconnect_tip);
                    }
                }

                @Override
                public void onSuccess(JSONObject json) {
                    showAwardDialog();
                }
            });
        } else {
            showAwardDialog();
        }
    }

    public void startJumpIncome(View view) {
        UserIncomeActivity.start(this);
    }

    /**
     * Uses the same lazy load as the award list. A failure shows the matching toast and opens no
     * dialog.
     */
    public void startJumpLevel(View view) {
        if (AnchorLevelManager.getInstance().getLevelInfo() == null) {
            AnchorLevelManager.getInstance().requestLevelInfo(new Callback<JSONObject>() {
                @Override
                public void onFailure(int errorCode) {
                    if (errorCode == -1) {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.server_state_error);
                    } else {
                        ToastUtils.showToastRes(AnchorActivity.this, R.string.network_disconnect_tip);
                    }
                }

                @Override
                public void onSuccess(JSONObject json) {
                    showLevelDialog();
                }
            });
        } else {
            showLevelDialog();
        }
    }


}
