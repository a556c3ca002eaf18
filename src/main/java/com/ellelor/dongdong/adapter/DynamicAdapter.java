/*
 * Binds a RecyclerView feed of DynamicItem posts into DynamicHolder rows: author avatar and VIP
 * badge, text, counts, a photo grid and an optional video cover. An item with both a URL and a
 * cover is treated as a video everywhere: it shows the cover and sends praise and flowers through
 * AnchorApi, while any other item goes through TopicApi. A praise or flower tap calls the server
 * and, only on success, updates both the item object and the holder's text, so later rebinds show
 * the new counts. Opening an item's detail also deletes its stored server messages and rebinds the
 * comment count.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.ThemeDetailActivity;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.activity.WatchPhotoActivity;
import com.ellelor.dongdong.activity.WatchSmallVideoActivity;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.model.DynamicItem;
import com.ellelor.dongdong.model.MainVideoModel;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.model.TopicInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.EllipsizingTextView;
import com.ellelor.dongdong.viewholder.DynamicHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems is called; getItemCount then reports zero rows.
     */
    private List<DynamicItem> items;
    /**
     * Used to load resources, show toasts and the recharge dialog, and start activities.
     */
    private Context context;

    public DynamicAdapter(Context context) {
        this.context = context;
    }


    /**
     * Shows the cover only when both URL and cover are non-empty and otherwise hides the whole
     * video view, so a recycled holder never keeps an earlier item's cover; a tap opens the
     * small-video player.
     */
    private void bindVideoCover(View videoView, ImageView imageView, final DynamicItem item) {
        if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getCover())) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSmallVideo(item);
                }
            });

            // Width is 40% of the shorter screen side and height keeps the item's pheight/pwidth
            // ratio; with screenMin 1080 the width is 432, and a 720 by 1280 item gives 432 * 1280
            // / 720 = 768.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = (int) (ScreenUtil.screenMin * 0.4);
            lp.height = (int) (((lp.width * 1.0f) * item.getPheight()) / item.getPwidth());
            imageView.setLayoutParams(lp);

            // The default banner drawable is shown while loading, for an empty URI and on failure.
            DisplayImageOptions getImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                    .anchor_banner_default_bg).showImageForEmptyUri(R.drawable
                    .anchor_banner_default_bg).showImageOnFail(R.drawable.anchor_banner_default_bg)
                    .cacheInMemory(true).build();
            ImageLoader.getInstance()
                    .displayImage(item.getCover(), imageView, getImageOption);
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * VIP types 1, 2 and 3 map to the low, mid and high badges; any other value hides the badge.
     */
    private void setVipIcon(ImageView imageView, int vipType) {
        int resource;
        if (vipType == 1) {
            resource = R.drawable.vip_low;
        } else if (vipType == 2) {
            resource = R.drawable.vip_mid;
        } else if (vipType == 3) {
            resource = R.drawable.vip_high;
        } else {
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setImageResource(resource);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the pressed icon when hasPraise is 1 and the plain icon otherwise; bounds are set by
     * hand because setCompoundDrawables draws with the drawable's existing bounds.
     */
    private void bindPraise(final TextView praiseText, final DynamicItem item) {
        praiseText.setText(String.valueOf(item.getPraisenum()));
        Drawable drawable;
        if (item.getHasPraise() == 1) {
            drawable = context.getResources().getDrawable(R.drawable.theme_praise_pressed_icon);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.theme_praise_icon);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseText.setCompoundDrawables(drawable, null, null, null);
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseClick(praiseText, item);
            }
        });
    }

    /**
     * Only the item id is copied into the MainVideoModel handed to the player.
     */
    private void openSmallVideo(DynamicItem video) {
        MainVideoModel mainVideoModel = new MainVideoModel();
        mainVideoModel.setVideoId(video.getId());
        WatchSmallVideoActivity.start(context, mainVideoModel);
    }

    /**
     * Collects URLs of real photos only, skipping "-1" placeholders; since TopicPhotoAdapter
     * appends placeholders at the end, a tapped grid position still matches the index here, e.g.
     * with 4 photos plus 2 placeholders, position 3 is the fourth URL.
     */
    private void openPhotoViewer(DynamicItem item, int position) {
        ArrayList<String> items = new ArrayList<String>();
        for (TopicInfo.Pics pictures : item.getPics()) {
            if (!pictures.getThumb().equals("-1")) {
                items.add(pictures.getUrl());
            }
        }

        WatchPhotoActivity.start(context, position, items);
    }

    /**
     * Hides the grid when there are no pictures; otherwise it hands the list to the holder's photo
     * adapter, which pads it with "-1" placeholders, then refreshes it and resets the listeners so
     * they refer to this item.
     */
    private void bindPhotoGrid(final DynamicItem item, final DynamicHolder holder) {
        if (item.getPics() != null && item.getPics().size() != 0) {
            holder.photoGridLayout.setVisibility(View.VISIBLE);
            // A tap on the grid itself opens the detail the same way a tap on the row does.
            holder.photoGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDynamicDetail(holder, item);
                }
            });
            holder.photoAdapter.setPictures(item.getPics());
            holder.photoAdapter.notifyDataSetChanged();
            holder.photoAdapter.setOnPhotoClickListener(new TopicPhotoAdapter.PhotoClickListener() {
                @Override
                public void onPhotoClick(int position) {
                    // "-1" thumbs are grid placeholders, not real photos
                    if (item.getPics().get(position).getThumb().equals("-1")) {
                        openDynamicDetail(holder, item);
                    } else {
                        openPhotoViewer(item, position);
                    }
                }
            });
        } else {
            holder.photoGridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sort id 2 opens the small-video player; any other sort id opens the theme detail screen for
     * a result.
     */
    private void openDynamicDetail(DynamicHolder holder, DynamicItem item) {
        if(item.getSortId() == 2){ //Small Video
            openSmallVideo(item);
        }else{
            ThemeDetailActivity.startForResult(context, item.getId(), item.getSortId());
        }

        // The item's stored server messages are deleted before rebinding, so bindCommentCount
        // queries again and the unread flag reflects the deletion.
        MessageDbUtils.deleteServerMessagesByData(item.getId());
        bindCommentCount(holder, item);
    }

    private void bindAvatar(String url, ImageView avatar, final String accid) {
        DisplayImageOptions getImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                .def_avatar).showImageForEmptyUri(R.drawable.def_avatar).showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(url, avatar, getImageOption);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherSideInfoActivity.startWithFromView(context, accid, 0);
            }
        });
    }

    /**
     * An already praised item only shows a toast and sends nothing; otherwise the endpoint is
     * chosen by the same URL-and-cover test as bindVideoCover.
     */
    private void onPraiseClick(TextView praiseText, DynamicItem item) {
        if (item.getHasPraise() == 1) {
            ToastUtils.showToast(context, R.string.already_up_vote);
            return;
        }
        if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getCover())) {
            sendPraise(praiseText, item);
        } else {
            requestPraise(praiseText, item);
        }
    }

    /**
     * The unread flag stays visible while the message store holds at least one message of type
     * 1006 for this item id; a null or empty result hides it.
     */
    private void bindCommentCount(DynamicHolder holder, DynamicItem item) {
        holder.commentText.setText(String.valueOf(item.getCommentnum()));
        List<ServerMessageModel> messages = MessageDbUtils.getServerMessagesByData
                (1006, item.getId());
        if (messages != null && !messages.isEmpty()) {
            holder.commentUnreadFlag.setVisibility(View.VISIBLE);
        } else {
            holder.commentUnreadFlag.setVisibility(View.GONE);
        }
    }

    /**
     * On failure shows the text ErrorMessages maps from the code; the count changes only in
     * onSuccess2.
     */
    private void sendPraise(final TextView praiseText, final DynamicItem item) {
        AnchorApi.praiseVideo(item.getId(), new JsonResponseCallback<Void>() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showSingleLineToast(context, ErrorMessages.getErrorMessage(code));
            }

            @Override
            public void onSuccess2(Void obj) {
                applyPraise(praiseText, item);
            }
        });
    }

    /**
     * Shows the flower count and sends taps to onFlowerClick, which needs the holder to run the
     * animation after success.
     */
    private void bindFlowerCount(final DynamicHolder holder, final DynamicItem item) {
        holder.flowerText.setText(String.valueOf(item.getFlowernum()));
        holder.flowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlowerClick(holder, item);
            }
        });
    }

    /**
     * A failure shows the server's own message only for codes 2046 and 2047 when it is non-null;
     * every other failure is silent.
     */
    private void requestPraise(final TextView praiseText, final DynamicItem item) {
        TopicApi.praiseTopic(item.getId(), new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if ((code == 2046 ||
                        code == 2047) && msg != null) {
                    ToastUtils.showSingleLineToast(context, msg);
                }
            }

            @Override
            public void onSuccess2(String obj) {
                applyPraise(praiseText, item);
            }
        });
    }

    /**
     * The flower hint toast appears only once, guarded by the HintPrefs flag. The locally stored
     * money count then drops by 2, the item's flower count rises by one and is shown, and the
     * holder's animation starts on the flower text.
     */
    private void applyFlower(final DynamicHolder holder, DynamicItem item) {
        if (!HintPrefs.hasSendFlowerHint(context)) {
            HintPrefs.markSendFlowerHint(context);
            ToastUtils.showToast(context, R.string.gift_flower);
        }

        AppSettings.getInstance().setMoneyCount(
                AppSettings.getInstance().getMoneyCount() - 2);
        item.setFlowernum(item.getFlowernum() + 1);
        holder.flowerText.setText(String.valueOf(item.getFlowernum()));

        holder.flowerAnimation.start(holder.flowerText);
    }

    /**
     * Offers cancel or recharge with the close button hidden; both buttons dismiss the dialog, and
     * recharge then opens UserRechargeActivity.
     */
    private void showRechargeDialog() {
        final HintDialog dialog = new HintDialog(context, null, context.getString(R.string
                .gift_flower_not_enough_money), context.getString(R.string.cancel), context
                .getString(R.string.string_avchat_recharge));
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                UserRechargeActivity.start(context);
            }
        });
        dialog.show();
    }

    /**
     * Switches to the pressed icon and adds one to the item's praise count, so the new count
     * survives when the row is rebound.
     */
    private void applyPraise(TextView praiseText, DynamicItem item) {
        Drawable drawable = context.getResources().getDrawable(R.drawable
                .theme_praise_pressed_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseText.setCompoundDrawables(drawable, null, null, null);
        item.setPraisenum(item.getPraisenum() + 1);
        praiseText.setText(String.valueOf(item.getPraisenum()));
    }

    /**
     * Video items send flowers through AnchorApi with the author's accid; all others go through
     * TopicApi.
     */
    private void onFlowerClick(DynamicHolder holder, DynamicItem item) {
        if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getCover())) {
            sendFlowerByAccid(holder, item);
        } else {
            sendFlower(holder, item);
        }
    }

    /**
     * Code 2016 opens the recharge dialog, code 2047 shows a non-empty server message, and any
     * other failure is silent.
     */
    private void sendFlower(final DynamicHolder holder, final DynamicItem item) {
        TopicApi.giveFlower(item.getId(), new JsonResponseCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 2016) {
                    showRechargeDialog();
                } else if (code == 2047) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showSingleLineToast(context, msg);
                    }
                }
            }

            @Override
            public void onSuccess2(String obj) {
                applyFlower(holder, item);
            }
        });
    }

    /**
     * Code 4001 opens the recharge dialog; any other code shows the text ErrorMessages maps from
     * it.
     */
    private void sendFlowerByAccid(final DynamicHolder holder, final DynamicItem item) {
        AnchorApi.sendFlower(item.getId(), item.getAccid(), new
                JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == 4001) {
                            showRechargeDialog();
                        } else {
                            ToastUtils.showSingleLineToast(context, ErrorMessages.getErrorMessage(code));
                        }
                    }

                    @Override
                    public void onSuccess2(com.alibaba.fastjson.JSONObject obj) {
                        applyFlower(holder, item);
                    }
                });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDynamicHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DynamicHolder) holder, position);
    }

    /**
     * Stores the reference only and does not notify, so the caller must tell the RecyclerView that
     * the data changed.
     */
    public void setItems(List<DynamicItem> items) {
        this.items = items;
    }

    /**
     * Inflates dynamic_item against the parent for its layout params without attaching it;
     * viewType is ignored because every row uses the same layout.
     */
    public DynamicHolder createDynamicHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dynamic_item, parent, false);
        DynamicHolder holder = new DynamicHolder(view);

        return holder;
    }

    /**
     * Every view is set on each bind because holders are recycled, and the listeners capture this
     * item and holder.
     */
    public void bindViewHolder(final DynamicHolder holder, int position) {
        final DynamicItem item = items.get(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDynamicDetail(holder, item);
            }
        });
        bindAvatar(item.getAvatar(), holder.avatarImage, item.getAccid());
        setVipIcon(holder.vipImage, item.getVipType());
        holder.nickNameText.setText(TextUtils.isEmpty(item.getNickname()) ? context.getString(R
                .string.unknown) : item.getNickname());
        // The title is always hidden and the colored text count reset to 0, so a recycled holder
        // does not keep an earlier theme's value.
        holder.titleText.setVisibility(View.GONE);
        holder.contentText.setColorTextNum(0);

        if (!TextUtils.isEmpty(item.getTheme())) {
            // With a theme the text becomes "#theme#" followed by the content, with carriage
            // returns turned into line feeds; for theme "run" the text starts "#run#" and
            // setColorTextNum gets 3, the theme length without the hashes.
            String title = "#" + item.getTheme() + "#";
            if (!TextUtils.isEmpty(item.getContent())) {
                title += item.getContent();
            }
            title = title.replaceAll("\r", "\n");


            int len = item.getTheme().length();
            holder.contentText.setColorTextNum(len);
            holder.contentText.setText(title);


        } else if (!TextUtils.isEmpty(item.getContent())) {
            holder.contentText.setText(item.getContent().replaceAll("\r", "\n"));
        } else {
            holder.contentText.setText("");
        }


        // The "all content" view is shown only while the content text reports that it is
        // ellipsized.
        holder.contentText.setOnEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {
            @Override
            public void onEllipsizeChanged(boolean ellipsized) {
                holder.allContentText.setVisibility(ellipsized ? View.VISIBLE : View.GONE);
            }
        });

        // The watch count fills the theme_display_count format string.
        holder.displayText.setText(context.getString(R.string.theme_display_count, item
                .getWatchs()));
        bindPraise(holder.praiseText, item);
        bindFlowerCount(holder, item);
        bindCommentCount(holder, item);
        bindPhotoGrid(item, holder);

        bindVideoCover(holder.videoView, holder.videoImage, item);
    }

    /**
     * Returns the same list reference passed to setItems, so the caller sees the praise and flower
     * counts changed in place.
     */
    public List<DynamicItem> getItems() {
        return items;
    }


}
