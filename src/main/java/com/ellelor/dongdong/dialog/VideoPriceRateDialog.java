/*
 * Lets the user pick a video price on a scrolling wheel and then confirm or cancel. Construction
 * loads the current user's avatar and nickname, fills the wheel from AnchorPriceManager's price
 * list, and preselects the index that matches the starting price. Scrolling the wheel updates
 * selectedPrice, and onClick checks that price against the list's lock flags before reporting it.
 * A locked price shows a toast and keeps the dialog open; neither button dismisses the dialog, so
 * the listener has to close it. If the price list is null or empty, no wheel is set up, and OK
 * reports the starting price.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.AnchorPriceManager;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDAnchorPriceInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.CircleBorderImageView;
import com.ellelor.dongdong.view.CycleWheelView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoPriceRateDialog extends Dialog implements View.OnClickListener {

    private PriceRateListener listener;

    private CircleBorderImageView avatarView;

    /**
     * These are passed to the wheel and read by isPriceLocked as a band of unlocked prices;
     * nothing in this class changes them from 0.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;

    /**
     * Starts as the constructor's defPrice and changes only when a wheel item is selected.
     */
    private int selectedPrice;

    /**
     * Kept so that isPriceLocked can look up the lock flag of the confirmed price.
     */
    private ArrayList<DDAnchorPriceInfo> priceInfoList;

    public VideoPriceRateDialog(Context context, int defPrice) {
        super(context, R.style.RechargeDialogStyle);
        this.selectedPrice = defPrice;
        initView(context);
    }

    /**
     * Maps selectedPrice to a wheel index. Both 0 and 10 go straight to index 0; otherwise the
     * first label equal to the price wins, and no match also gives 0. For example, labels ["10",
     * "20", "30"] with price 30 return index 2.
     */
    private int findPriceIndex(List<String> prices) {
        if (selectedPrice == 0) {
            return 0;
        }
        if(selectedPrice == 10) {
            return 0;
        }
        for (int i = 0; i < prices.size(); i++) {

            // The labels are built from int prices, so parsing them succeeds.
            int p = Integer.parseInt(prices.get(i));

            if (p == selectedPrice) {
                return i;
            }
        }
        return 0;
    }

    private void initView(Context context) {
        View roots = LayoutInflater.from(context).inflate(R.layout.video_price_rate_dialog, null);
        setContentView(roots);
        roots.findViewById(R.id.ok_btn).setOnClickListener(this);
        roots.findViewById(R.id.cancel_btn).setOnClickListener(this);
        avatarView = (CircleBorderImageView)roots.findViewById(R.id.mine_avatar_image);
        // With no current user, the avatar and nickname keep their layout defaults.
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if(userInfo!=null) {
            loadAvatar(userInfo.getAvatar());
            TextView textView = (TextView)roots.findViewById(R.id.nick_name);
            textView .setText(userInfo.getNickName());
        }

        priceInfoList = AnchorPriceManager.getInstance().getPrices();
        if (priceInfoList!=null && priceInfoList.size()>0) {
            CycleWheelView wheelView = (CycleWheelView) findViewById(R.id.price_rate_wheel_view);
            wheelView.setPriceInfos(priceInfoList, rangeStart, rangeEnd);
            List<String> labels = new ArrayList<String>();
            for (DDAnchorPriceInfo p : priceInfoList) {
                labels.add(String.valueOf(p.getPrice()));
            }
            // The index is computed from the same labels the wheel receives, so positions line up.
            int selectedIndex = findPriceIndex(labels);
            wheelView.setLabels(labels);
            try {
                // A rejected wheel size is only logged, and setup carries on.
                wheelView.setWheelSize(5);
            } catch (CycleWheelView.WheelSizeException e) {
                e.printStackTrace();
            }
            wheelView.setSelection(selectedIndex);

            wheelView.setLabelSelectColor(ContextCompat.getColor(context, R.color.mq_main_color));
            wheelView.setViewIds(R.layout.item_anchor_set_cyclewheel,
                    R.id.tv_label_item_wheel, R.id.iv_item_lock, R.id.mine_basic_level_text, R.id.mine_basic_level_bg);


            wheelView.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int idx, String label) {
                    // An empty label falls back to price 10; any other label is parsed back into
                    // the int it was built from.
                    if (!TextUtils.isEmpty(label))
                        selectedPrice = Integer.parseInt(label);
                    else
                        selectedPrice = 10;
                }
            });
        }


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) ((float) ScreenUtil.screenWidth * 0.85f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.alpha = 9f; // 透明度

        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);

    }

    private void loadAvatar(String avatar) {
        // A null URL shows the default avatar at once; ImageLoader uses the same drawable while
        // loading, for an empty URI and on failure.
        if (avatar == null) {
            avatarView.setImageResource(R.drawable.def_avatar);
        } else {
            DisplayImageOptions options = new DisplayImageOptions
                    .Builder()
                    .showImageOnLoading(R.drawable.def_avatar)
                    .showImageForEmptyUri(R.drawable.def_avatar)
                    .showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(avatar, avatarView, options);
        }
    }

    private boolean isPriceLocked(int price) {
        // A price inside a positive [rangeStart, rangeEnd] band counts as unlocked before the list
        // is consulted; for example, a range of 10–50 unlocks 30 even if the list locks it.
        if(rangeEnd>0 && price>=rangeStart && price<=rangeEnd) {
            return false;
        }

        if (priceInfoList != null) {
            for(int i=0; i<priceInfoList.size(); i++) {

                int temp = priceInfoList.get(i).getPrice();
                if(temp == price) {
                    // The first entry with a matching price decides, and later duplicates are
                    // ignored.
                    return priceInfoList.get(i).isLock();
                }
            }
        }

        // A price missing from the list, or a null list, counts as unlocked.
        return false;
    }

    public void setListener(PriceRateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            if (isPriceLocked(selectedPrice)) {
                ToastUtils.showSingleLineToast(getContext(), getContext().getString(R.string.level_not_enough));
                return;
            }
            // The listener must be set before either button is clicked, because both branches call
            // it without a null check.
            listener.onConfirm(selectedPrice);
        } else if (view.getId() == R.id.cancel_btn) {
            listener.onCancel();
        }
    }

    public interface PriceRateListener {
        void onConfirm(int newPriceRate);
        void onCancel();
    }
}
