/*
 * Lets the user trade invited-friend counts for one of three VIP tiers, or share an invite image.
 * The constructor seeds the selected tier from the current user's VIP type, binds the views, draws
 * the selection, and loads invite statistics from VipInviteCache, fetching them when nothing is
 * cached. Tapping a tier row changes selectedVipType. The convert button checks the cached counts
 * for that tier before calling AnchorApi.exchangeVip. A successful exchange refetches the user,
 * saves it to UserInfoCache2 and notifies the optional refresh listener. Sharing builds a bitmap
 * on a worker thread and hands it to a handler, and a sharing flag blocks overlapping requests.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.binding.VipInviteCache;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.VipInviteInfo;
import com.ellelor.dongdong.utils.ShareHelper;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 邀请好友获取VIP
 */
public class VipPrivilegeDialog extends Dialog implements View.OnClickListener {
    private TextView convertTv;
    private TextView inviteTv;
    private View shareLayout;
    private ImageView shareWeixin;
    private ImageView shareFriendCircle;
    private TextView inviteNum;
    private TextView inviteHistoryNum;
    private TextView vipEffectiveNum;
    private TextView vipGoldEffectiveNum;
    private TextView vipDiamondEffectiveNum;

    private View vipSelect1;
    private View vipUnselect1;
    private View vipSelect2;
    private View vipUnselect2;
    private View vipSelect3;
    private View vipUnselect3;
    private TextView vipTvSelect1;
    private TextView vipTvSelect2;
    private TextView vipTvSelect3;

    /**
     * The current user's own VIP type. It stays 0 when there is no current user, and shareImage
     * treats 0 as tier 1.
     */
    private int vipType;
    /**
     * The tier that is highlighted in the UI and requested on exchange, from 1 to 3. It starts at
     * 1 when there is no current user.
     */
    private int selectedVipType = 1;

    private String shareUrl;

    private OnUserInfoRefreshListener listener;

    public VipPrivilegeDialog(@NonNull Context context) {
        super(context, R.style.NormalConfirmDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_privilege, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        configureWindow();
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if (userInfo != null) {
            // Types 1 and 3 preselect themselves. Every other value, including 0, preselects tier
            // 2, so a user with vipType 0 opens on tier 2.
            int tmpVipType = userInfo.getVipType();
            this.vipType = tmpVipType;
            if (tmpVipType == 1) {
                this.selectedVipType = 1;
            }else if (tmpVipType==3){
                this.selectedVipType = 3;
            }else{
                this.selectedVipType = 2;
            }
        }
        // Dialog.findViewById can resolve these only because setContentView ran above.
        convertTv = (TextView) findViewById(R.id.convert_tv);
        inviteTv = (TextView) findViewById(R.id.invite_tv);
        shareLayout = findViewById(R.id.share_layout);
        shareWeixin = (ImageView) findViewById(R.id.share_weixin);
        shareFriendCircle = (ImageView) findViewById(R.id.share_friend_cricle);
        inviteNum = (TextView) findViewById(R.id.invite_num);
        inviteHistoryNum = (TextView) findViewById(R.id.invite_history_num);
        vipEffectiveNum = (TextView) findViewById(R.id.vip_effective_num);
        vipGoldEffectiveNum = (TextView) findViewById(R.id.vip_gold_effective_num);
        vipDiamondEffectiveNum = (TextView) findViewById(R.id.vip_diamond_effective_num);

        vipSelect1 = view.findViewById(R.id.vip_select_1);
        vipUnselect1 = view.findViewById(R.id.vip_unselect_1);
        vipSelect2 = view.findViewById(R.id.vip_select_2);
        vipUnselect2 = view.findViewById(R.id.vip_unselect_2);
        vipSelect3 = view.findViewById(R.id.vip_select_3);
        vipUnselect3 = view.findViewById(R.id.vip_unselect_3);
        vipTvSelect1 = (TextView) view.findViewById(R.id.vip_tv_select_1);
        vipTvSelect2 = (TextView) view.findViewById(R.id.vip_tv_select_2);
        vipTvSelect3 = (TextView) view.findViewById(R.id.vip_tv_select_3);

        convertTv.setOnClickListener(this);
        inviteTv.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);
        shareFriendCircle.setOnClickListener(this);
        view.findViewById(R.id.normal_vip_layout).setOnClickListener(this);
        view.findViewById(R.id.gold_vip_layout).setOnClickListener(this);
        view.findViewById(R.id.diamond_vip_layout).setOnClickListener(this);
        // The cancel button dismisses directly instead of going through onClick.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // updateVipSelection must come after the lookups above because it toggles the select
        // views. loadInviteInfo comes last because refreshInviteInfo writes into the count text
        // views.
        updateVipSelection();
        loadInviteInfo();
    }


    /**
     * The width is 90% of the screen's shorter side, so a 1080-pixel side gives 972. The height
     * wraps the content.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtil.screenMin * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 9.0f;
        window.setAttributes(params);
    }

    // 分享
    private boolean sharing;

    /**
     * Repeat taps are ignored while a share is pending. The flag is set on the calling thread and
     * cleared in handleMessage once a share message is handled.
     */
    private void shareImage(final boolean friendCircle) {
        if (sharing) return;

        sharing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int typeVip = vipType;
                // Users without a VIP type share tier 1's descriptions.
                if (vipType == 0) typeVip = 1;
                // Math.random() returns a value in [0,1). Times 5 and truncated, that gives an
                // index from 0 to 4 into the five shareBgResIds entries.
                int bgId = (int) (Math.random() * 5);
                VipInviteInfo info = VipInviteCache.getInstance().getInviteInfo();
                String joinDesc = null;
                String shareDesc = null;
                if (info != null) {
                    // The first list entry that matches the tier supplies both texts. With no
                    // cached info or no match, both stay null.
                    List<VipInviteInfo.InfoList> infoList = info.getInfoList();
                    if (infoList != null && infoList.size() > 0) {
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList.get(i).getVipType() == typeVip) {
                                joinDesc = infoList.get(i).getDesc();
                                shareDesc = infoList.get(i).getShareDesc();
                                break;
                            }
                        }
                    }
                }

                // The image is built off the main thread and kept in a field for the handler to
                // read. shareUrl is still null here if the invite info has not loaded yet.
                shareBitmap = ShareHelper.createShareImage(getContext(), "android.resource://" + getContext().getPackageName() + "/drawable/" + shareBgResIds[bgId], shareUrl, joinDesc, shareDesc);
                // The message's what field carries the channel: 1 for the friend circle and 0 for
                // a chat share. handleMessage passes it on to ShareHelper.share.
                handler.sendEmptyMessageAtTime(friendCircle ? 1 : 0, 50);
            }

        }).start();
    }

    /**
     * bgId indexes into this array, so its length must stay 5 to match the random range above.
     */
    private int[] shareBgResIds = new int[]{R.drawable.share_bg_1, R.drawable.share_bg_2,
            R.drawable.share_bg_3, R.drawable.share_bg_4,
            R.drawable.share_bg_5};
    private Bitmap shareBitmap;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so the
     * share calls run there and not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (shareBitmap != null) {
                        ShareHelper shareHelper = new ShareHelper(getContext());
                        shareHelper.share(0, shareBitmap);
                    }
                    break;
                case 1:
                    if (shareBitmap != null) {
                        ShareHelper shareHelper = new ShareHelper(getContext());
                        shareHelper.share(1, shareBitmap);
                    }
                    break;
                // Any other what value returns without clearing the sharing flag.
                default:
                    return;
            }
            // The flag is cleared even when the bitmap is null, so a failed image build does not
            // block later shares.
            sharing = false;
        }
    };

    // 选择VIP类型并刷新模块
    private void updateVipSelection() {
        // Each tier shows either its selected or its unselected view, and only the selected tier's
        // label shows. For example, selectedVipType 2 shows vipSelect2, vipUnselect1, vipUnselect3
        // and vipTvSelect2.
        vipSelect1.setVisibility(selectedVipType == 1 ? View.VISIBLE : View.GONE);
        vipUnselect1.setVisibility(selectedVipType != 1 ? View.VISIBLE : View.GONE);
        vipSelect2.setVisibility(selectedVipType == 2 ? View.VISIBLE : View.GONE);
        vipUnselect2.setVisibility(selectedVipType != 2 ? View.VISIBLE : View.GONE);
        vipSelect3.setVisibility(selectedVipType == 3 ? View.VISIBLE:View.GONE);
        vipUnselect3.setVisibility(selectedVipType != 3 ? View.VISIBLE : View.GONE);
        vipTvSelect1.setVisibility(selectedVipType == 1 ? View.VISIBLE : View.GONE);
        vipTvSelect2.setVisibility(selectedVipType == 2 ? View.VISIBLE : View.GONE);
        vipTvSelect3.setVisibility(selectedVipType == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads only the cache. It also sets shareUrl, which shareImage needs. List entries with a
     * tier outside 1 to 3 are ignored, and tiers missing from the list keep their layout text.
     */
    private void refreshInviteInfo() {
        VipInviteInfo info = VipInviteCache.getInstance().getInviteInfo();
        if (info != null) {
            shareUrl = info.getShareUrl();
            inviteNum.setText(String.valueOf(info.getInvitedNum()));
            inviteHistoryNum.setText(getContext().getString(R.string.invite_history_person, info.getHistoryNum()));
            List<VipInviteInfo.InfoList> infoList = info.getInfoList();
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    switch (infoList.get(i).getVipType()) {
                        case 1:
                            vipEffectiveNum.setText(getContext().getString(R.string.vip_effective_friend, infoList.get(i).getNum()));
                            break;
                        case 2:
                            vipGoldEffectiveNum.setText(getContext().getString(R.string.vip_effective_friend, infoList.get(i).getNum()));
                            break;
                        case 3:
                            vipDiamondEffectiveNum.setText(getContext().getString(R.string.vip_effective_friend, infoList.get(i).getNum()));
                    }
                }
            }
        }
    }

    /**
     * On a cache miss it fetches, and refreshes the views only on success. A failure leaves the
     * layout defaults in place and shareUrl null.
     */
    private void loadInviteInfo() {
        VipInviteInfo inviteInfo = VipInviteCache.getInstance().getInviteInfo();
        if (inviteInfo == null) {
            VipInviteCache.getInstance().fetchInviteInfo(new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject obj) {
                    refreshInviteInfo();
                }

                @Override
                public void onFailure(int code) {

                }
            });
        } else {
            refreshInviteInfo();
        }
    }

    /**
     * The exchange requires a positive invited count at least as large as the selected tier's
     * required number. preNum stays 0 when the tier is not listed, so any positive count passes.
     * For example, 3 invited against a tier needing 5 shows the friend_not_enough toast without
     * calling the API.
     */
    private void exchangeVip() {
        int preNum = 0;
        int invitedNum = 0;
        VipInviteInfo info = VipInviteCache.getInstance().getInviteInfo();
        if (info != null) {
            invitedNum = info.getInvitedNum();
            List<VipInviteInfo.InfoList> infoList = info.getInfoList();
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getVipType() == selectedVipType) {
                        preNum = infoList.get(i).getNum();
                        break;
                    }
                }
            }
        }

        if (invitedNum > 0 && invitedNum >= preNum) {
            AnchorApi.exchangeVip(selectedVipType, new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // Only a state of 200 counts as success, and other states are dropped without
                    // feedback. The displayed count is then replaced with the server's invitedNum
                    // from the data object.
                    int state = obj.optInt("state");
                    if (state == 200) {
                        refreshUserInfo();
                        JSONObject data = obj.optJSONObject("data");
                        inviteNum.setText(String.valueOf(data.optInt("invitedNum")));
                        ToastUtils.showSingleLineToast(getContext(), getContext().getString(R.string.exchange_success));
                    }
                }

                @Override
                public void onFailure(int code) {

                }
            });
        } else {
            ToastUtils.showSingleLineToast(getContext(), getContext().getString(R.string.friend_not_enough));
        }

    }


    /**
     * Looks up the current user's account, so a current user must exist when an exchange succeeds.
     * The fresh user is saved to the cache before the listener runs, so the listener reads updated
     * data.
     */
    private void refreshUserInfo() {
        ServerApi2.getUserInfo(UserInfoHelper2.getCurrentUser().getAccount(), new Callback<DDUserInfo>() {
            @Override
            public void onSuccess(DDUserInfo userInfo) {
                UserInfoCache2.getInstance().saveUserInfo(userInfo);
                //接口回调
                if (listener != null) {
                    listener.onUserInfoRefreshed();
                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    public interface OnUserInfoRefreshListener {
        void onUserInfoRefreshed();
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public void setOnUserInfoRefreshListener(OnUserInfoRefreshListener callback){
        this.listener = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.convert_tv:
                exchangeVip();
                break;

            case R.id.invite_tv:
                //切换到分享界面
                convertTv.setVisibility(View.GONE);
                inviteTv.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.share_weixin://分享到微信
                shareImage(false);
                break;

            case R.id.share_friend_cricle://分享到朋友圈
                shareImage(true);
                break;

            case R.id.normal_vip_layout:
                // Each tier row only changes the selection and redraws it. The exchange itself
                // waits for the convert button.
                selectedVipType = 1;
                updateVipSelection();
                break;

            case R.id.gold_vip_layout:
                selectedVipType = 2;
                updateVipSelection();
                break;
            case R.id.diamond_vip_layout:
                selectedVipType = 3;
                updateVipSelection();

            default:
                break;
        }
    }
}
