/*
 * Shows a centred incoming-call card with an avatar, VIP badge, price, optional nickname and
 * description, a close icon and a confirm button, and reports taps through an
 * IncomingCallListener. One constructor fills the card from a VerifyVideoInfo. The other takes raw
 * values, hides the nickname and description, and renders the price through HeartSpanUtils instead
 * of the verify_price string. Both constructors inflate the same layout, bind the views and then
 * apply the same window style. Button taps only notify the listener and never dismiss the dialog,
 * so the caller must do that.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.VerifyVideoInfo;
import com.ellelor.dongdong.utils.HeartSpanUtils;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class IncomingCallDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to resolve the price format string in setPrice and the heart icons in
     * setFormattedPrice.
     */
    private Context context;
    private IncomingCallListener listener;

    public IncomingCallDialog(@NonNull Context context, VerifyVideoInfo verifyVideoInfo) {
        super(context, R.style.RechargeDialogStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.incoming_dialog_layout, null);
        setContentView(view);
        bindInfo(context, view, verifyVideoInfo);
    }

    /**
     * The nickname and description rows are always hidden here, and an empty price hides the price
     * row too.
     */
    public IncomingCallDialog(@NonNull Context context, String avtar, int vipType, String price, String btnTxt1, String btnTxt2) {
        super(context, R.style.RechargeDialogStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.incoming_dialog_layout, null);
        setContentView(view);
        CircleImageView icon = (CircleImageView) view.findViewById(R.id.id_avchat_incoming_avatar);
        loadAvatar(avtar, icon);
        setVipBadge((ImageView)view.findViewById(R.id.anchor_mark), vipType);
        view.findViewById(R.id.id_avchat_incoming_nickname).setVisibility(View.GONE);
        setFormattedPrice(price, (TextView) view.findViewById(R.id.id_avchat_incoming_price));
        view.findViewById(R.id.id_avchat_incoming_content).setVisibility(View.GONE);
        bindButtons(context, view, btnTxt1, btnTxt2);
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        window.setAttributes(lp);

        // Touching outside cancels the dialog without reaching the listener.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Each setter hides its row when its value is empty, except the nickname, which is set as
     * given.
     */
    private void bindInfo(Context context, View view, VerifyVideoInfo verifyVideoInfo) {
        CircleImageView icon = (CircleImageView) view.findViewById(R.id.id_avchat_incoming_avatar);
        loadAvatar(verifyVideoInfo.getAvatar(), icon);
        setNickname(verifyVideoInfo.getNickName(), (TextView) view.findViewById(R.id.id_avchat_incoming_nickname));
        setPrice(verifyVideoInfo.getPrice(), (TextView) view.findViewById(R.id.id_avchat_incoming_price));
        setDesc(verifyVideoInfo.getDesc(), (TextView) view.findViewById(R.id.id_avchat_incoming_content));
        bindButtons(context, view, verifyVideoInfo.getLeftBtnTxt(), verifyVideoInfo.getRightBtnTxt());
        setVipBadge((ImageView)view.findViewById(R.id.anchor_mark), verifyVideoInfo.getVipType());
        applyWindowStyle();
    }

    /**
     * The confirm label falls back to the confirm string resource when btnTxt2 is null or empty.
     */
    private void bindButtons(Context context, View view, String btnTxt1, String btnTxt2) {
        ImageView close = (ImageView) view.findViewById(R.id.id_close);
        close.setOnClickListener(this);

        TextView confirm = (TextView) view.findViewById(R.id.id_confirm_btn);
        confirm.setText(TextUtils.isEmpty(btnTxt2) ? context.getString(R.string.confirm) : btnTxt2);
        confirm.setOnClickListener(this);
    }

    /**
     * The default avatar shows while loading, for an empty URI and on failure. cacheInMemory lets
     * ImageLoader keep the decoded bitmap in its memory cache.
     */
    private void loadAvatar( String avatar, ImageView view) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(avatar, view, options);
    }

    private void setNickname(String nickname, TextView view) {
        view.setText(nickname);
    }

    /**
     * Example: price "20" is passed as the format argument of verify_price. A null or empty price
     * hides the row instead.
     */
    private void setPrice(String priceStr, TextView view) {
        if(TextUtils.isEmpty(priceStr)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(context.getString(R.string.verify_price, priceStr));
        }
    }

    /**
     * Uses the same visibility rule as setPrice, but the text comes from
     * HeartSpanUtils.applyHeartIconsToText rather than from a format string.
     */
    private void setFormattedPrice(String priceStr, TextView view) {
        if(TextUtils.isEmpty(priceStr)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(HeartSpanUtils.applyHeartIconsToText(context, priceStr));
        }
    }

    private void setDesc(String descStr, TextView view) {
        if(TextUtils.isEmpty(descStr)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(descStr);
        }
    }

    /**
     * Only vipType 1, 2 and 3 map to badges (low, mid and high). Zero, negatives and anything
     * above 3 hide the view. VISIBLE is set explicitly so the badge shows whatever the layout's
     * initial visibility is.
     */
    protected void setVipBadge(ImageView view, int vipType) {
        int vipIcon;
        if (vipType == 1) {
            vipIcon = R.drawable.vip_low;
        } else if (vipType == 2) {
            vipIcon = R.drawable.vip_mid;
        } else if (vipType == 3) {
            vipIcon = R.drawable.vip_high;
        } else {
            view.setVisibility(View.GONE);
            return;
        }

        view.setImageResource(vipIcon);
        view.setVisibility(View.VISIBLE);
    }

    public void setListener(IncomingCallListener l) {
        listener = l;
    }

    /**
     * Any view other than the close icon counts as confirm; the confirm button is the only other
     * view wired to this listener.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.id_close) {
            if(listener != null) {
                listener.onClose();
            }
        } else {
            if(listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Neither callback dismisses the dialog; the implementer decides whether to do so.
     */
    public interface IncomingCallListener {
        void onClose();

        void onConfirm();
    }
}
