/*
 * Lets the user pick one of three VIP tiers, shows that tier's banner images and the prices from
 * VipPrivilegeCache, and starts a payment through PaymentHandler. selectedVipType (1 to 3) is the
 * shared state. Tier clicks set it, updateSelection redraws the highlight, refreshBanner loads the
 * matching banner images, and buyVip reads the cached privilege at that position to build the
 * order. When the cache is empty the privileges are fetched first and the banner refreshes
 * afterwards. A successful payment notifies the purchase listener and closes the dialog.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.analytics.EventTracker;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.binding.VipPrivilegeCache;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DDVipInfo;
import com.ellelor.dongdong.model.VipPrivilegeInfo;
import com.ellelor.dongdong.k.PaymentHandler;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.BannerGlideImageLoader;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipDialog extends Dialog implements View.OnClickListener {

    public interface VipDialogListener {
        void onVipPurchased();
    }

    /**
     * Holds the handler created for the latest order, so it stays referenced while the payment
     * runs.
     */
    private PaymentHandler payManager;

    private View vipSelect1View;
    private View vipUnselect1View;
    private View vipSelect2View;
    private View vipUnselect2View;
    private View vipSelect3View;
    private View vipUnselect3View;
    private TextView vipTextSelect1;
    private TextView vipTextSelect2;
    private TextView vipTextSelect3;

    /**
     * Banner image URLs of the last tier that had any; this list is reused, and returned unchanged
     * when a lookup finds nothing.
     */
    private ArrayList<String> list_path = new ArrayList<>();
    private Context context;
    private Banner banner;

    private VipDialogListener listener;

    private int selectedVipType = 1; //默认VIP
    private TextView normalPriceText;
    private TextView goldPriceText;
    private TextView diamondPriceText;

    public VipDialog(@NonNull Context context) {
        super(context, R.style.RechargeDialogStyle);
        this.context = context;

        // With no current user the views are not built and the dialog has no content; the
        // analytics event is sent either way.
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if (userInfo != null) {
            initViews(context, userInfo.vipType);
        }
        MobclickAgent.onEvent(VipDialog.this.context,"enter_vip");
    }

    /**
     * vipTypeId sets the tier selected at first, through the same mapping in initViews as the
     * other constructor uses.
     */
    public VipDialog(@NonNull Context context, int vipTypeId) {
        super(context, R.style.RechargeDialogStyle);
        this.context = context;
        initViews(context, vipTypeId);
        MobclickAgent.onEvent(VipDialog.this.context,"enter_vip");
    }


    /**
     * When the cache is empty, the banner refreshes only after the fetch succeeds, and a failed
     * fetch leaves it empty. Price labels are filled only in initViews, from whatever the cache
     * held at that moment.
     */
    private void loadVipPrivileges() {
        if (VipPrivilegeCache.getInstance().getPrivilegeList() == null) {
            VipPrivilegeCache.getInstance().fetchPrivilegeList(new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    refreshBanner();
                }

                @Override
                public void onFailure(int errorCode) {

                }
            });
        } else {
            refreshBanner();
        }
    }

    /**
     * The selected tier is used as a list position, tier 1 at index 0 through tier 3 at index 2,
     * so the cached list is read as being in tier order. When the cache holds no list, the order
     * is submitted with rechargeItem's default fields.
     */
    private void buyVip(int viewId) {
        final DDVipInfo.RechargeList rechargeItem = new DDVipInfo.RechargeList();
        List<VipPrivilegeInfo> list = VipPrivilegeCache.getInstance().getPrivilegeList();
        if (list != null) {
            VipPrivilegeInfo privilegeInfo = list.get(selectedVipType - 1);
            rechargeItem.setId(privilegeInfo.getId());
            rechargeItem.setPrice(privilegeInfo.getPrice());
            rechargeItem.setType(privilegeInfo.getType());
            rechargeItem.setIsrec(privilegeInfo.getIsRec());
            rechargeItem.setTitle(privilegeInfo.getDisplay());
            rechargeItem.setFreenum(0);
            rechargeItem.setDiscount(String.valueOf(privilegeInfo.getDiscount()));
            rechargeItem.setDescription("");
        }

        // 2为支付宝支付, 21为微信支付
        int type = viewId == R.id.alipay_iv
                ? 2
                : 21;
        submitOrder(rechargeItem, type);
    }

    /**
     * Any vipType other than 1 or 3 selects tier 2; for example, 0 opens on the gold layout.
     */
    private void initViews(Context context, int vipType) {

        if (vipType == 1) {
            selectedVipType = 1;
        } else if (vipType == 3) {
            selectedVipType = 3;
        } else {
            selectedVipType = 2;
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.dialog_buy_vip, null, false);
        this.setContentView(view);

        vipSelect1View = view.findViewById(R.id.vip_select_1);
        vipUnselect1View = view.findViewById(R.id.vip_unselect_1);
        vipSelect2View = view.findViewById(R.id.vip_select_2);
        vipUnselect2View = view.findViewById(R.id.vip_unselect_2);
        vipSelect3View = view.findViewById(R.id.vip_select_3);
        vipUnselect3View = view.findViewById(R.id.vip_unselect_3);


        vipTextSelect1 = (TextView) view.findViewById(R.id.vip_tv_select_1);
        vipTextSelect2 = (TextView) view.findViewById(R.id.vip_tv_select_2);
        vipTextSelect3 = (TextView) view.findViewById(R.id.vip_tv_select_3);

        normalPriceText = (TextView) view.findViewById(R.id.vip_normal_price);
        goldPriceText = (TextView) view.findViewById(R.id.vip_gold_price);
        diamondPriceText = (TextView) view.findViewById(R.id.vip_diamond_price);


        View cancelLayout = view.findViewById(R.id.cancel_view);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDialog.this.dismiss();
            }
        });


        view.findViewById(R.id.normal_vip_layout).setOnClickListener(this);
        view.findViewById(R.id.gold_vip_layout).setOnClickListener(this);
        view.findViewById(R.id.diamond_vip_layout).setOnClickListener(this);
        view.findViewById(R.id.weixin_iv).setOnClickListener(this);
        view.findViewById(R.id.alipay_iv).setOnClickListener(this);


        // Prices are set only when the cache already holds at least three privileges, read in the
        // order normal, gold, diamond.
        List<VipPrivilegeInfo> list = VipPrivilegeCache.getInstance().getPrivilegeList();
        if (list != null && list.size() >= 3) {
            normalPriceText.setText(list.get(0).getDisplay());
            goldPriceText.setText(list.get(1).getDisplay());
            diamondPriceText.setText(list.get(2).getDisplay());
        }
        updateSelection();

        //banner相关设置
        banner = (Banner) view.findViewById(R.id.banner);

        // The banner is 90% of the shorter screen side wide, at a fixed 686:460 ratio. For a
        // screenMin of 1080 that gives 972 by 651, after integer division.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int sW = ScreenUtil.screenMin;
        params.width = (int) (sW * 0.9f);

        params.height = params.width * 460 / 686;


        // Banner clicks reach onClick but match no case there, and the banner and page listeners
        // are empty, so tapping or paging the banner triggers nothing.
        banner.setBannerStyle(1).setImageLoader(new BannerGlideImageLoader());
        banner.setOnClickListener(this);
        banner.isAutoPlay(true);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window width uses the same 90% of the shorter screen side as the banner width.
        lp.width = (int) (sW * 0.9f); // 宽度设置为屏幕宽度的90%

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

        // This is called last, so the banner already exists when refreshBanner runs, whether
        // straight away or from the fetch callback.
        loadVipPrivileges();
    }

    /**
     * The toast text on both success and error is looked up from the payment result code; the id
     * passed to pay comes from the privilege chosen in buyVip.
     */
    private void submitOrder(final DDVipInfo.RechargeList rechargeList, final int payType) {
        payManager = PaymentHandler.createHandler(context, payType);
        payManager.pay(rechargeList.getId(), 0, new PaymentHandler.PayCallback() {
            @Override
            public void onSuccess(int code) {
                ToastUtils.showSingleLineToast(getContext(), ErrorMessages.getErrorMessage(code));
                EventTracker.trackVipSuccess(getContext(), rechargeList, payType);
                // The listener hears onVipPurchased only after a successful payment, before the dialog
                // closes.
                if (listener != null) {
                    listener.onVipPurchased();
                }
                dismiss();
            }

            @Override
            public void onError(int code) {
                ToastUtils.showSingleLineToast(getContext(), ErrorMessages.getErrorMessage(code));
            }
        });
    }

    public void setPurchaseListener(VipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the banner's images with the list for the current tier and starts the banner with
     * them.
     */
    private void refreshBanner() {
        banner.setImages(collectBannerImages()).start();
    }

    /**
     * Unlike buyVip, this matches the tier by parsing each privilege id as an integer and
     * comparing it with selectedVipType. A matching entry that has banners replaces list_path. No
     * match, or an empty banner list, leaves the previous images; for example, switching from tier
     * 1 to a tier with no banners keeps showing the tier 1 images.
     */
    private List<String> collectBannerImages() {
        List<VipPrivilegeInfo> list = VipPrivilegeCache.getInstance().getPrivilegeList();
        if (list == null || list.size() <= 0) {
            return list_path;
        }

        for (int i = 0; i < list.size(); i++) {
            VipPrivilegeInfo privilegeInfo = list.get(i);
            if (Integer.parseInt(privilegeInfo.getId()) == selectedVipType) {
                List<VipPrivilegeInfo.VipList> vipList = list.get(i).getVipList();
                if (vipList == null || vipList.size() <= 0) {
                    break;
                }
                list_path.clear();
                for (int j = 0; j < vipList.size(); j++) {
                    list_path.add(vipList.get(j).getBanner());
                }
                break;
            }
        }

        return list_path;
    }


    /**
     * Exactly one tier shows its selected views and label, and the other two show their unselected
     * views.
     */
    private void updateSelection() {
        vipSelect1View.setVisibility(selectedVipType == 1 ? View.VISIBLE : View.GONE);
        vipUnselect1View.setVisibility(selectedVipType == 1 ? View.GONE : View.VISIBLE);
        vipSelect2View.setVisibility(selectedVipType == 2 ? View.VISIBLE : View.GONE );
        vipUnselect2View.setVisibility(selectedVipType == 2 ? View.GONE : View.VISIBLE);
        vipSelect3View.setVisibility(selectedVipType == 3 ? View.VISIBLE : View.GONE);
        vipUnselect3View.setVisibility(selectedVipType == 3 ? View.GONE : View.VISIBLE);

        vipTextSelect1.setVisibility(selectedVipType == 1 ? View.VISIBLE : View.GONE);
        vipTextSelect2.setVisibility(selectedVipType == 2 ? View.VISIBLE : View.GONE);
        vipTextSelect3.setVisibility(selectedVipType == 3 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Tier clicks update the state, then the highlight, then the banner, in that order. Both
     * payment buttons pass their own id, so buyVip can choose the pay type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_vip_layout:
                selectedVipType = 1;
                updateSelection();
                refreshBanner();
                break;
            case R.id.gold_vip_layout:
                selectedVipType = 2;
                updateSelection();
                refreshBanner();
                break;
            case R.id.diamond_vip_layout:
                selectedVipType = 3;
                updateSelection();
                refreshBanner();
                break;
            case R.id.weixin_iv:
            case R.id.alipay_iv:
                buyVip(v.getId());
                break;
        }
    }
}
