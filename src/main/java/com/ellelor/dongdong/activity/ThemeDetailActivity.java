/*
 * Shows one topic or dynamic post by id, with its author, pictures, flower senders and a paged
 * comment list. The viewer can praise it, send a flower, comment, report it or, as its creator,
 * delete it. onCreate reads the id, builds the views and calls loadTopic; the response is stored
 * in topicInfo, and bindTopicData fills the header and then starts the flower load and the first
 * comment load. Comment pages pass through CommentLoader into the shared comments list, and
 * handler redraws the list; scrolling to the bottom pulls more pages through loadNextPage. After a
 * praise, a flower, or a posted or deleted comment, the new counts are posted as a
 * DynamicChangeEvent, and leaving through back or the title button returns a LastTopicInfo under
 * RESULT_KEY.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.adapter.CommentListAdapter;
import com.ellelor.dongdong.adapter.FlowerListAdapter;
import com.ellelor.dongdong.adapter.TopicPhotoAdapter2;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.manager.TipOffHandler;
import com.ellelor.dongdong.model.CommentListInfo;
import com.ellelor.dongdong.model.DynamicChangeEvent;
import com.ellelor.dongdong.model.FlowerListInfo;
import com.ellelor.dongdong.model.LastTopicInfo;
import com.ellelor.dongdong.model.TopicChangedEvent;
import com.ellelor.dongdong.model.TopicInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.view.BackEditText;
import com.ellelor.dongdong.view.CommentGridView;
import com.ellelor.dongdong.view.CommentListView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.yifeiyuan.library.PeriscopeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, flower-grid item listener and comment-row listener, so onClick
 * and onItemClick choose the action from the view id or position.
 */
public class ThemeDetailActivity extends NimBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CommentListAdapter.CommentActionListener {

    private PullToRefreshObservableScrollView refreshScrollView;
    private TextView themeTitleText;
    private TextView themeDescText;
    private TextView displayCountText;

    private TextView flowerText;
    private TextView praiseText;
    private TextView commentText;
    private ImageView rightMenuImage;

    private TextView flowerTitleView;
    private TextView commentTitleView;

    private CommentListView commentListView;
    private CommentGridView userFlowerGridView;
    private CommentGridView picGridView;
    private TopicPhotoAdapter2 picAdapter;

    private PopupWindow moreMenuPopup;
    private PopupWindow commentPopup;
    private BackEditText commentEditText;
    private PeriscopeLayout flowerAnimLayout;

    private CommentListAdapter commentAdapter;
    private FlowerListAdapter flowerAdapter;

    private CircleImageView avatarImage;
    private ImageView vipImage;
    private TextView nickNameText;
    private TextView ageText;
    private View levelLayout;
    private TextView levelText;
    private TextView releaseTimeText;

    /**
     * Null until loadTopic succeeds. Click handlers that read it check it first, and bindTopicData
     * closes the screen if the server returns none.
     */
    private TopicInfo topicInfo;
    private String topicId;
    /**
     * Read from the intent and 0 by default; 1 switches the title, the not-found toast and the
     * delete prompt to the dynamic wording, and only 0 sends TopicChangedEvent after a delete.
     */
    private int sortId;
    /**
     * Used only to be echoed back inside every LastTopicInfo this screen returns as its result.
     */
    private String creatorId;
    /**
     * Set in bindTopicData when the topic's creator matches the session account. It chooses the
     * menu entries, the flower-grid layout and title, whether comment rows can be deleted, and
     * whether posting a comment notifies the creator.
     */
    private boolean isOwner = false;
    private String replyText;

    /**
     * Shared by CommentLoader, handler, removeComment and the comment adapter; the index tags on
     * row views point into this list, which is why the callbacks bound-check it.
     */
    private List<CommentListInfo.List> comments = new ArrayList<CommentListInfo.List>();
    /**
     * Can be replaced by the server's own list in updateFlowerList, and is then handed to the
     * adapter again.
     */
    private List<FlowerListInfo.List> flowers = new ArrayList<FlowerListInfo.List>();
    /**
     * Last page requested for scroll loading. loadNextPage increments it before the request, and a
     * failed scroll load steps it back down.
     */
    private int commentPage = 1;
    /**
     * Total comment count taken from the last non-empty server page; removeComment lowers it by
     * one for each local delete.
     */
    private int commentTotal;
    /**
     * Cleared while a load started by loadNextPage is in flight, and set again by both callbacks
     * of loadComments, so that scroll events that fire during a load start no second request.
     */
    private boolean canLoadMore = true;
    /**
     * Keeps the comment bar from being built before the window first gains focus; after that,
     * onResume rebuilds the bar.
     */
    private boolean initialFocusPending = true;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException;
     * request code 0 is used, and sortId stays at its default of 0 on the receiving side.
     */
    public static void startForResult(Context context, String topicId) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("topicId", topicId);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Same as the overload above, but also passes sortId, so that a value of 1 opens the screen in
     * its dynamic wording.
     */
    public static void startForResult(Context context, String topicId, int sortId) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("sortId", sortId);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 60 dp at density
     * 2.0 gives 120.5, which becomes 120.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Must run before any load, because the API callbacks write into these views and adapters.
     */
    private void initViews() {
        findViewById(R.id.title_left_layout).setOnClickListener(this);
        rightMenuImage = (ImageView) findViewById(R.id.right_menu_image);
        rightMenuImage.setOnClickListener(this);
        themeTitleText = (TextView) findViewById(R.id.theme_title_tv);
        themeDescText = (TextView) findViewById(R.id.theme_desp_tv);
        displayCountText = (TextView) findViewById(R.id.display_text);

        flowerText = (TextView) findViewById(R.id.flower_text);
        flowerText.setOnClickListener(this);
        praiseText = (TextView) findViewById(R.id.praise_text);
        praiseText.setOnClickListener(this);
        commentText = (TextView) findViewById(R.id.comment_text);
        commentText.setOnClickListener(this);

        commentTitleView = (TextView) findViewById(R.id.text_view_2);
        flowerTitleView = (TextView) findViewById(R.id.text_view_1);

        View userInfoView = findViewById(R.id.user_info_view);
        avatarImage = (CircleImageView) userInfoView.findViewById(R.id.user_avatar_img);
        avatarImage.setOnClickListener(this);
        vipImage = (ImageView) userInfoView.findViewById(R.id.vip_img);
        nickNameText = (TextView) userInfoView.findViewById(R.id.nickName);
        ageText = (TextView) userInfoView.findViewById(R.id.title_age_text);
        ageText.setVisibility(View.VISIBLE);
        levelLayout = userInfoView.findViewById(R.id.level_layout);
        levelText = (TextView) userInfoView.findViewById(R.id.level_text);
        releaseTimeText = (TextView) userInfoView.findViewById(R.id.release_time);

        picGridView = (CommentGridView) findViewById(R.id.grid_view);
        picGridView.setNumColumns(3);
        picAdapter = new TopicPhotoAdapter2(ThemeDetailActivity.this);
        picGridView.setAdapter(picAdapter);

        // Pictures reach this grid only in bindTopicData, after topicInfo is set, so the list is
        // rebuilt from topicInfo and the tapped position opens the same picture in the viewer.
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ArrayList<String> strList = new ArrayList<>();
                for (TopicInfo.Pics pics : topicInfo.getPics()) {
                    strList.add(pics.getUrl());
                }
                WatchPhotoActivity.start(ThemeDetailActivity.this, position, strList);
            }
        });

        refreshScrollView = (PullToRefreshObservableScrollView) findViewById(R.id.refresh_scroll_view);
        // Only pulling from the bottom is allowed; the footer it shows is closed by
        // onRefreshComplete in the comment-load paths.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Reaching the bottom of the scroll view is what triggers paging, rather than the pull
        // gesture itself.
        refreshScrollView.getRefreshableView().setScrollBottomListener(new ObservableScrollView.ScrollBottomListener() {
            @Override
            public void onScrolledToBottom() {
                loadNextPage();
            }
        });

        commentListView = (CommentListView) findViewById(R.id.listView);
        commentAdapter = new CommentListAdapter(this);
        commentAdapter.setListener(this);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // showCommentBar copies the current field text into the rebuilt popup, so the
                // prefilled reply and caret position survive the rebuild.
                if (comments.size() > pos) {
                    replyText = getString(R.string.reply_comment, comments.get(pos).getNickname());
                    commentEditText.setText(replyText);
                    commentEditText.setSelection(replyText.length());
                    commentEditText.requestFocus();
                    showCommentBar(true);
                }
            }
        });

        // The flower grid reports taps through this activity's onItemClick, which reads the -1 and
        // -2 marker entries.
        userFlowerGridView = (CommentGridView) findViewById(R.id.user_flower_grid_view);
        userFlowerGridView.setOnItemClickListener(this);
        flowerAdapter = new FlowerListAdapter(this);
        flowerAdapter.setItems(flowers);
        userFlowerGridView.setAdapter(flowerAdapter);

        // Puts the initial focus on the avatar when the screen opens, instead of on another view
        // in the layout.
        avatarImage.setFocusable(true);
        avatarImage.setFocusableInTouchMode(true);
        avatarImage.requestFocus();
    }

    /**
     * The caller gets the LastTopicInfo under the key RESULT_KEY along with the given result code.
     */
    private void setResultWithTopic(int code, LastTopicInfo topicInfo) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULT_KEY", topicInfo);
        setResult(code, resultIntent);
    }

    /**
     * Fetches one comment page. addToHead merges the page at the top and ends a comment post
     * (progress dismissed, success toast, event); scrollAfter marks a bottom-scroll load whose
     * footer must be closed.
     */
    private void loadComments(final int page, final boolean addToHead, final boolean scrollAfter) {
        TopicApi.getCommentList(topicId, page, new JsonResponseCallback<CommentListInfo>() {
            @Override
            public void onFailure(int code, String msg) {
                // Reset on both outcomes, so that loadNextPage can fire again after this request
                // ends.
                canLoadMore = true;
                if (addToHead && isProgressShowing()) {
                    dismissDialogs();
                }
                if (scrollAfter) {
                    // Undoes the increment made by loadNextPage so the same page is requested next
                    // time; for example, page 3 failing sets commentPage back to 2, and it never
                    // goes below 1.
                    if (commentPage > 1) {
                        commentPage--;
                    }
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess2(final CommentListInfo info) {
                canLoadMore = true;
                // A null body is sent on to CommentLoader, which treats it like an empty page;
                // only a count of zero or less takes the branch below.
                if (info == null || info.getCount() > 0) {
                    new CommentLoader(info, addToHead, scrollAfter).run();
                } else {
                    if (scrollAfter) {
                        refreshScrollView.onRefreshComplete();
                    }
                    if (addToHead && isProgressShowing()) {
                        dismissDialogs();
                    }

                    // With no comments at all, both comment sections are hidden rather than drawn
                    // with a count of zero.
                    findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
                    findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Merges one page of comments into the shared list on the main thread, then hands the view
     * update to the handler as message 1. An empty or null page sends message 0 only for scroll
     * loads, so the pull-to-refresh footer still closes.
     */
    class CommentLoader implements Runnable {

        CommentListInfo info;
        boolean addToHead;
        boolean scrollAfter;

        CommentLoader(CommentListInfo info, boolean addToHead, boolean scrollAfter) {
            this.info = info;
            this.addToHead = addToHead;
            this.scrollAfter = scrollAfter;
        }

        /**
         * A page with entries updates commentTotal and the list and then returns early; the
         * closing lines run only for a null or empty page.
         */
        @Override
        public void run() {
            if (info != null && info.getList().size() != 0) {
                commentTotal = info.getCount();
                if (addToHead) {
                    // Walking the page backwards while inserting at index 0 keeps the page's order
                    // at the top. For example, the page [c5, c4, c3] on the list [c4, c3, c2]
                    // skips c3 and c4 and gives [c5, c4, c3, c2].
                    for (int i = info.getList().size() - 1; i >= 0; i--) {
                        boolean isExistCommentId = false;
                        for (CommentListInfo.List comment : comments) {
                            if (comment.getId().equals(info.getList().get(i).getId())) {
                                isExistCommentId = true;
                                break;
                            }
                        }

                        if (!isExistCommentId) {
                            comments.add(0, info.getList().get(i));
                        }
                    }
                } else {
                    // Pages loaded by scrolling are appended in the order the server sends them.
                    for (int i = 0; i < info.getList().size(); i++) {
                        comments.add(info.getList().get(i));
                    }
                }

                // onDestroy sets handler to null, so a page that arrives after the screen is gone
                // changes the list but triggers no redraw.
                if (handler != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isScroll", scrollAfter);
                    bundle.putBoolean("isAddHead", addToHead);
                    msg.what = 1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                return;
            }

            // For an empty page, a comment post still has its progress dialog closed, and a scroll
            // load gets message 0 so that its footer closes.
            if (addToHead && isProgressShowing()) {
                dismissDialogs();
            }
            if (scrollAfter && handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Message 0 only closes the pull footer. Message 1 redraws the comment section from comments
     * and commentTotal, and reads the isAddHead and isScroll flags that CommentLoader put in its
     * data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshScrollView.onRefreshComplete();
                    break;
                case 1:
                    if (commentTotal > 0) {
                        findViewById(R.id.linear_layout_1).setVisibility(View.VISIBLE);
                        findViewById(R.id.linear_layout_2).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
                        findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
                    }
                    commentText.setText(String.valueOf(commentTotal));
                    commentTitleView.setText(getString(R.string.comment_title_count, commentTotal));
                    commentAdapter.setItems(comments);
                    // Delete buttons on comment rows are shown only to the topic's creator, so
                    // this is set again on every redraw after isOwner is known.
                    commentAdapter.setCanDelete(isOwner);
                    commentAdapter.notifyDataSetChanged();

                    // A head merge comes only from a posted comment, so this is where the new
                    // count is published and the post's progress dialog closes.
                    if (msg.getData().getBoolean("isAddHead")) {
                        EventBus.getDefault().post(new DynamicChangeEvent(
                                0, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));

                        if (isProgressShowing()) {
                            dismissDialogs();
                        }

                        ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.publish_success));
                    }

                    // After a page is appended, the view is scrolled down 100 pixels after a 100
                    // ms delay, so that the first new rows come into sight once the list has been
                    // laid out.
                    if (msg.getData().getBoolean("isScroll")) {
                        refreshScrollView.onRefreshComplete();
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((ScrollView) refreshScrollView.getRefreshableView()).scrollBy(0, 100);
                            }
                        }, 100);
                    }

                    break;
            }
        }
    };

    /**
     * Builds the grid's entries from one flower page. A null page, a total of zero or a missing
     * list leaves the grid as it was, because flowers is cleared only after those checks pass.
     */
    private void updateFlowerList(FlowerListInfo info) {
        if (info != null) {
            if (info.getNumber() == 0) {
                return;
            }
            if (info.getList() == null) {
                return;
            }
            flowers.clear();
            // Entries with num -2 open the full flower list, entries with num -1 are placeholders
            if (isOwner) {
                // The creator sees up to 20 senders plus a -2 entry, but only when the total is
                // above 20. For example, a total of 35 with 30 entries shown gives entries 0 to 19
                // and then the marker, 21 cells in all.
                if (info.getNumber() > 20) {
                    for (int i = 0; i < info.getList().size(); i++) {
                        if (i + 1 == 20) {
                            flowers.add(info.getList().get(i));
                            FlowerListInfo.List list = new FlowerListInfo.List();
                            list.setNum(-2);
                            flowers.add(list);
                            break;
                        } else {
                            flowers.add(info.getList().get(i));
                        }
                    }
                } else {
                    // Up to 20 in total, the server list itself becomes flowers, so later changes
                    // to either list show in both.
                    flowers = info.getList();
                }
            } else {
                // Other viewers see six senders once the total is above 6, with a -1 entry placed
                // before the sixth sender if that sender's orderNum is above 6 and after it
                // otherwise. For example, a total of 9 whose sixth entry has orderNum 8 gives five
                // senders, the placeholder, then that sender.
                if (info.getNumber() > 6) {
                    for (int i = 0; i < info.getList().size(); i++) {
                        if (i + 1 == 6) {
                            if (info.getList().get(i).getOrderNum() > 6) {
                                FlowerListInfo.List list = new FlowerListInfo.List();
                                list.setNum(-1);
                                flowers.add(list);
                                flowers.add(info.getList().get(i));
                            } else {
                                flowers.add(info.getList().get(i));
                                FlowerListInfo.List list = new FlowerListInfo.List();
                                list.setNum(-1);
                                flowers.add(list);
                            }
                            break;
                        } else {
                            flowers.add(info.getList().get(i));
                        }
                    }
                } else {
                    flowers = info.getList();
                }
            }
            // The adapter is handed the list again, because flowers may now be a different list
            // object from the one given in initViews.
            flowerAdapter.setItems(flowers);
            flowerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the delete along with the topic creator's id and the given num. On success it removes
     * the comment whose id the server returns, which the parameter below shadows, and not
     * necessarily the argument.
     */
    private void deleteComment(String commentId, int num) {
        TopicApi.deleteComment(commentId, topicInfo.getCreatorId(), num, new Callback<String>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.delete_fail));
            }

            @Override
            public void onSuccess(String commentId) {
                ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.delete_success));
                removeComment(commentId);
            }
        });
    }

    /**
     * Posts a comment, or a reply when a target comment and user are given. The progress dialog
     * shown by onClick stays open until the page-1 reload below closes it, or until the failure
     * branch does.
     */
    private void sendComment(String content, int tipOffNum, String targetCommentId, String beReplyUserId) {
        TopicApi.commentOrReply(topicId, content, tipOffNum, 0, targetCommentId, beReplyUserId, new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object object) {
                String jsonString = (String) object;
                if (!isOwner) {
                    // 不是发帖者自己评论的话发通知
                    CustomNotificationManager.getInstance().sendNotification(topicInfo.getCreatorId(), 1006,
                            false, topicInfo.getId());
                }

                // Page 1 is reloaded as a head merge, so the new comment is added at the top
                // without duplicating rows already shown, and handler then shows the success
                // toast.
                loadComments(1, true, false);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isProgressShowing()) {
                    dismissDialogs();
                }
                // Code 2047 with a message posts event type 1, the same type deleteTopic posts,
                // shows the message and closes the screen; any other failure only shows the
                // generic publish-failed toast.
                if (code == 2047) {
                    if (!TextUtils.isEmpty(msg)) {
                        EventBus.getDefault().post(new DynamicChangeEvent(
                                1, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));

                        ToastUtils.showTextToast(ThemeDetailActivity.this, msg);
                        finish();
                        return;
                    }
                }

                ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.publish_fail));
            }
        });
    }

    /**
     * A single dialog serves both deletes. With deleteTopic true the id is ignored and the whole
     * topic is deleted; otherwise the comment with that id is deleted with num 0.
     */
    private void showDeleteConfirm(String content, final String id, final boolean deleteTopic) {
        final HintDialog dialog = new HintDialog(ThemeDetailActivity.this, content);
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                if (deleteTopic) {
                    deleteTopic();
                } else {
                    deleteComment(id, 0);
                }
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the bottom comment popup on each call, carrying over the typed text and placing the
     * caret at its end. focused true makes it an input popup with the keyboard raised; false gives
     * a non-focusable bar that leaves touches to the activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showCommentBar(boolean focused) {
        String commentText = "";
        if (commentEditText != null) {
            if (!TextUtils.isEmpty(commentEditText.getText())) {
                commentText = commentEditText.getText().toString();
            }
        }

        // Only one popup is kept: the old one is dismissed before its replacement is built, and
        // the text has already been copied out of its field.
        if (commentPopup != null) {
            commentPopup.dismiss();
            commentPopup = null;
        }

        View topView = LayoutInflater.from(this).inflate(R.layout.comment_submit_layout, null);
        commentPopup = new PopupWindow(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        topView.measure(0, 0);
        topView.findViewById(R.id.comment_btn).setOnClickListener(this);
        commentEditText = (BackEditText) topView.findViewById(R.id.edit);
        commentEditText.setText(commentText);
        commentEditText.setSelection(commentText.length());
        // Tapping the field of the bar rebuilds it in focused mode, since the non-focusable popup
        // cannot take typing.
        commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentBar(true);
            }
        });

        if (focused) {
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            showSoftKeyboard();
            // Back inside the field, or the focused popup closing for any reason, returns the bar
            // to its unfocused form; the rebuild on dismiss waits 100 ms.
            commentEditText.setBackListener(new BackEditText.BackKeyListener() {
                @Override
                public void onBack() {
                    showCommentBar(false);
                }
            });
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCommentBar(false);
                        }
                    }, 100);
                }
            });
            // PopupWindow needs a background drawable to be dismissed by outside touches and the
            // back key, which is what triggers the listener above.
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            commentEditText.requestFocus();
        } else {
            commentPopup.setFocusable(false);
            commentPopup.setOutsideTouchable(false);
        }

        // The popup asks for the input method and resizes with the keyboard, so the bar sits above
        // it at the bottom of R.id.main.
        commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Runs once per loaded topic. A null topic closes the screen with an empty LastTopicInfo and
     * RESULT_OK; otherwise it fills the header and then starts the flower and comment loads.
     */
    private void bindTopicData() {
        if (topicInfo == null) {
            if (sortId == 1) {
                ToastUtils.showTextToast(this, getString(R.string.dynamic_non_exist));
            } else {
                ToastUtils.showTextToast(this, getString(R.string.topic_non_exist));
            }
            setResultWithTopic(RESULT_OK, new LastTopicInfo("", 0, "", 0, null, creatorId));
            finish();
            return;
        }

        // isOwner must be known before the lines below, since updateFlowerTitle, updateFlowerList
        // and the comment redraw all read it.
        if (topicInfo.getCreatorId().equals(UserSession.getAccid())) {
            isOwner = true;
        }

        if (!TextUtils.isEmpty(topicInfo.getTheme())) {
            themeTitleText.setText("#" + topicInfo.getTheme() + "#");
        } else {
            themeTitleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topicInfo.getContent())) {
            // Each carriage return in the body becomes a newline before it is shown.
            themeDescText.setText(topicInfo.getContent().replaceAll("\r", "\n"));
        }

        displayCountText.setText(getString(R.string.theme_display_count, topicInfo.getDisplayNum()));
        praiseText.setText(String.valueOf(topicInfo.getPraiseNum()));

        updateFlowerTitle();
        // A non-zero canPraise starts the praise button with the pressed icon that praiseTopic
        // also sets on success.
        if (topicInfo.getCanPraise() != 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.theme_praise_pressed_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            praiseText.setCompoundDrawables(drawable, null, null, null);
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(topicInfo.getAvatar(), avatarImage, options);
        if (topicInfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
        }
        nickNameText.setText(topicInfo.getNickname());
        ageText.setText(String.valueOf(topicInfo.getAge()));
        // Only "M", in either case, gets the colored age text and the male icon; any other value
        // keeps the layout's defaults.
        if (topicInfo.getGender().equalsIgnoreCase("M")) {
            ageText.setTextColor(getResources().getColor(R.color.mq_color_20b8fc));
            Drawable drawable = getResources().getDrawable(R.drawable.male_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            ageText.setCompoundDrawables(drawable, null, null, null);
        }
        CommonUtils.setUserLevelBadge(this, levelText, levelLayout, topicInfo.getLevel(), topicInfo.isVip(),
                topicInfo.getIsAnchor(), topicInfo.getGender().equals("M"));
        releaseTimeText.setText(topicInfo.getDiffTimeDesc());

        // commentPage is still 1 here, so this is a plain first-page load with neither head merge
        // nor footer handling.
        loadFlowers();
        loadComments(commentPage, false, false);

        if (topicInfo.getPics() != null && topicInfo.getPics().size() > 0) {
            picAdapter.setPics(topicInfo.getPics());
            // One or two pictures use two columns with fixed dp margins instead of the
            // three-column grid set in initViews.
            if (topicInfo.getPics().size() < 3) {
                picGridView.setNumColumns(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(dpToPx(60), dpToPx(15), dpToPx(80), 0);
                picGridView.setLayoutParams(params);
            }
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the flower count on the button and picks the title wording: the creator's own, or the
     * male or female wording from the topic's gender.
     */
    private void updateFlowerTitle() {
        flowerText.setText(String.valueOf(topicInfo.getFlowerNum()));
        if (isOwner) {
            flowerTitleView.setText(getString(R.string.flower_mine_title_count, topicInfo.getFlowerNum()));
        } else {
            if (topicInfo.getGender().equalsIgnoreCase("M")) {
                flowerTitleView.setText(getString(R.string.flower_male_title_count, topicInfo.getFlowerNum()));
            } else {
                flowerTitleView.setText(getString(R.string.flower_female_title_count, topicInfo.getFlowerNum()));
            }
        }
    }

    /**
     * Removes only the first comment with a matching id and lowers the total once; if no id
     * matches, the count stays the same but the view and event are still refreshed.
     */
    private void removeComment(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(commentId)) {
                comments.remove(i);
                commentTotal--;
                break;
            }
        }
        if (commentTotal > 0) {
            findViewById(R.id.linear_layout_1).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
        }
        commentText.setText(String.valueOf(commentTotal));
        commentTitleView.setText(getString(R.string.comment_title_count, commentTotal));
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new DynamicChangeEvent(
                0, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));
    }

    /**
     * toggleSoftInput raises the keyboard when it is hidden; it reads the context from
     * commentEditText, so the field must already exist.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shown when the flower request fails with code 2016; the OK button leads to the recharge
     * screen.
     */
    private void showFlowerNotEnoughDialog() {
        final HintDialog dialog = new HintDialog(this, null, getString(R.string.gift_flower_not_enough_money),
                getString(R.string.cancel), getString(R.string.string_avchat_recharge));
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                UserRechargeActivity.start(ThemeDetailActivity.this);
            }
        });

        dialog.show();
    }

    /**
     * The reference is cleared only when the menu is showing, so a menu that is already hidden
     * keeps its reference until showMoreMenu replaces it.
     */
    private void dismissMoreMenu() {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }
    }

    /**
     * Centers the menu under the icon: x is the icon's left edge plus half its width minus half
     * the menu's width, and y is the icon's top plus half its height plus 15. For example, an icon
     * at (1000, 50) and 60 pixels square, with a menu 200 wide, gives (930, 95).
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showMoreMenu() {
        dismissMoreMenu();
        View topView = LayoutInflater.from(this).inflate(R.layout.theme_more_layout, null);
        moreMenuPopup = new PopupWindow(topView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // Measuring before showing is what makes getMeasuredWidth valid for the centering below.
        topView.measure(0, 0);
        int width = topView.getMeasuredWidth();
        int[] location = new int[2];
        rightMenuImage.getLocationOnScreen(location);
        // The creator gets a working delete entry and no report entry; other viewers keep the
        // report entry, and only it is wired to this activity.
        if (isOwner) {
            topView.findViewById(R.id.more_delete).setVisibility(View.VISIBLE);
            topView.findViewById(R.id.more_delete).setOnClickListener(this);
            topView.findViewById(R.id.more_tip).setVisibility(View.GONE);
        } else {
            topView.findViewById(R.id.more_tip).setOnClickListener(this);
        }
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        moreMenuPopup.showAtLocation(rightMenuImage, Gravity.NO_GRAVITY, location[0] + rightMenuImage.getWidth() / 2 - width / 2, location[1] + rightMenuImage.getHeight() / 2 + 15);
    }

    /**
     * Failure is ignored, so the screen stays unfilled; success passes straight to bindTopicData,
     * which also handles a null topic.
     */
    private void loadTopic() {
        TopicApi.getTopicInfo(topicId, new JsonResponseCallback<TopicInfo>() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess2(TopicInfo info) {
                topicInfo = info;
                bindTopicData();
            }
        });
    }

    /**
     * Always requests the first flower page; it runs on bind and again after each flower sent.
     */
    private void loadFlowers() {
        TopicApi.getFlowerList(topicId, 1, new JsonResponseCallback<FlowerListInfo>() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess2(FlowerListInfo info) {
                updateFlowerList(info);
            }
        });
    }

    /**
     * On success the local balance is lowered by 2, the count is raised by one locally, the
     * animation plays from the flower button, and the grid is reloaded from the server.
     */
    private void sendFlower() {
        TopicApi.giveFlower(topicId, new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object object) {
                String jsonString = (String) object;
                AppSettings settings = AppSettings.getInstance();
                settings.setMoneyCount(settings.getMoneyCount() - 2);

                // The explanation toast appears only the first time; HintPrefs records that it has
                // been shown.
                if (!HintPrefs.hasSendFlowerHint(ThemeDetailActivity.this)) {
                    HintPrefs.markSendFlowerHint(ThemeDetailActivity.this);

                    ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.gift_flower));
                }

                flowerAnimLayout.start(findViewById(R.id.flower_text));

                // 更新界面数据
                topicInfo.setFlowerNum(topicInfo.getFlowerNum() + 1);
                updateFlowerTitle();
                EventBus.getDefault().post(new DynamicChangeEvent(
                        0, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));

                loadFlowers();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 2016 opens the recharge prompt; code 2047 with a message closes the screen
                // as in sendComment. Other failures show nothing.
                if (code == 2016) {
                    showFlowerNotEnoughDialog();
                } else if (code == 2047) {
                    if (!TextUtils.isEmpty(msg)) {
                        EventBus.getDefault().post(new DynamicChangeEvent(
                                1, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));
                        ToastUtils.showTextToast(ThemeDetailActivity.this, msg);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * On success the pressed icon is set and the count is raised locally; the event posted here is
     * the only one whose fifth argument is true.
     */
    private void praiseTopic() {
        TopicApi.praiseTopic(topicId, new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object object) {
                String jsonString = (String) object;
                Drawable drawable = getResources().getDrawable(R.drawable.theme_praise_pressed_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                praiseText.setCompoundDrawables(drawable, null, null, null);

                // 更新界面数据
                topicInfo.setPraiseNum(topicInfo.getPraiseNum() + 1);
                praiseText.setText(String.valueOf(topicInfo.getPraiseNum()));
                EventBus.getDefault().post(new DynamicChangeEvent(
                        0, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, true, topicId));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 2046 shows the server's message; code 2047 with a message also posts event
                // type 1 and closes the screen.
                if (code == 2046) {
                    if (msg != null) {
                        ToastUtils.showTextToast(ThemeDetailActivity.this, msg);
                    }
                }

                if (code == 2047) {
                    if (msg != null) {
                        EventBus.getDefault().post(new DynamicChangeEvent(
                                1, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));

                        ToastUtils.showTextToast(ThemeDetailActivity.this, msg);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * On success, the type 1 event, the local message cleanup for this topic and the empty
     * RESULT_OK result run before the screen closes.
     */
    private void deleteTopic() {
        TopicApi.deleteTopic(topicId, new Callback<String>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.delete_fail));
            }

            @Override
            public void onSuccess(String userId) {
                EventBus.getDefault().post(new DynamicChangeEvent(
                        1, topicInfo.getPraiseNum(), topicInfo.getFlowerNum(), commentTotal, false, topicId));
                if (sortId == 0) {
                    EventBus.getDefault().post(new TopicChangedEvent());
                }
                MessageDbUtils.deleteServerMessagesByData(topicId);

                ToastUtils.showTextToast(ThemeDetailActivity.this, getString(R.string.delete_success));

                LastTopicInfo info = new LastTopicInfo("", 0, "", 0, null, creatorId);
                setResultWithTopic(RESULT_OK, info);
                finish();
            }
        });
    }

    /**
     * Runs from the bottom-scroll listener. With no comments known it retries page 1 without
     * moving commentPage; with fewer loaded than the total it fetches the next page; otherwise it
     * only closes the footer. For example, 10 loaded of 25 moves commentPage from 1 to 2.
     */
    private void loadNextPage() {
        if (!canLoadMore) {
            return;
        }

        if (commentTotal == 0) {
            canLoadMore = false;
            loadComments(1, false, true);
            return;
        }

        if (comments != null && comments.size() < commentTotal) {
            canLoadMore = false;
            commentPage++;
            loadComments(commentPage, false, true);
        } else {
            refreshScrollView.onRefreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);

        // Neither startForResult overload puts creatorId, so it is null when the screen is opened
        // through them.
        topicId = getIntent().getStringExtra("topicId");
        creatorId = getIntent().getStringExtra("creatorId");
        sortId = getIntent().getIntExtra("sortId", 0);

        // Only a sortId of 1 changes the title; 0 and any other value keep the layout's topic
        // title.
        if (sortId == 1) {
            ((TextView) findViewById(R.id.activity_title)).setText(R.string.dynamic_activity_title);
        }

        // Views must exist before loadTopic, whose callbacks bind into them.
        initViews();

        flowerAnimLayout = (PeriscopeLayout) findViewById(R.id.flower);
        flowerAnimLayout.init();

        // The only network call started here; flowers and comments wait until the topic is bound.
        loadTopic();
    }

    /**
     * Closes the comment popup and stops further redraw messages; the null handler is the signal
     * CommentLoader checks before sending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
            commentPopup = null;
        }

        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * The first focus shows the unfocused comment bar; the popup is attached to the window, so it
     * is built here rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && initialFocusPending) {
            initialFocusPending = false;
            showCommentBar(false);
        }
    }

    /**
     * On the first resume the flag is still set and nothing is built; later resumes rebuild the
     * bar after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!initialFocusPending) {
            showCommentBar(false);
        }
    }

    /**
     * Back returns RESULT_CANCELED with an empty LastTopicInfo if no topic was loaded; otherwise
     * it returns RESULT_OK with the current praise and comment counts and the topic id.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (topicInfo == null) {
                setResultWithTopic(RESULT_CANCELED, new LastTopicInfo("", 0, "", 0, null, creatorId));
            } else {
                setResultWithTopic(RESULT_OK, new LastTopicInfo("", topicInfo.getPraiseNum(), "", commentTotal, topicInfo.getId(), creatorId));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles clicks on the header, the action buttons, the menu entries and the comment popup's
     * send button; the title button returns the same result as the back key.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_layout:
                if (topicInfo == null) {
                    setResultWithTopic(RESULT_CANCELED, new LastTopicInfo("", 0, "", 0, null, creatorId));
                } else {
                    setResultWithTopic(RESULT_OK, new LastTopicInfo("", topicInfo.getPraiseNum(), "", commentTotal, topicInfo.getId(), creatorId));
                }
                finish();
                return;
            case R.id.right_menu_image:
                showMoreMenu();
                break;
            case R.id.flower_text:
                if (topicInfo == null) {
                    return;
                }
                sendFlower();
                break;
            case R.id.praise_text:
                if (topicInfo != null) {
                    praiseTopic();
                }
                break;
            case R.id.comment_text:
                showCommentBar(true);
                break;
            case R.id.more_delete:
                dismissMoreMenu();
                if (topicInfo != null) {
                    showDeleteConfirm(getString(sortId == 1 ?
                            R.string.delete_dynamic_dialog_content : R.string.delete_topic_dialog_content), topicInfo.getId(), true);
                }
                break;
            case R.id.more_tip:
                dismissMoreMenu();
                if (topicInfo != null) {
                    new TipOffHandler(this).showTipOffDialog(topicInfo.getCreatorId(), topicInfo.getIsAnchor() != -1);
                }
                break;
            case R.id.user_avatar_img:
                if (topicInfo != null) {
                    OtherSideInfoActivity.start(this, topicInfo.getCreatorId());
                }
                break;
            case R.id.comment_btn:
                if (topicInfo == null) {
                    return;
                }
                // A non-empty text is sent as a top-level comment with no target; the field is
                // cleared before the rebuild so that the empty text carries over into the new
                // unfocused bar.
                if (commentEditText.getText() != null) {
                    if (commentEditText.getText().toString().length() > 0) {
                        showProgress("");
                        sendComment(commentEditText.getText().toString(), 0, "", "");
                        commentEditText.setText("");
                        showCommentBar(false);
                    } else {
                        ToastUtils.showTextToast(this, getString(R.string.comment_edit_not_null));
                    }
                } else {
                    ToastUtils.showTextToast(this, getString(R.string.comment_edit_not_null));
                }
                break;
        }
    }

    /**
     * The row's tag holds its index in comments; the bound check guards against the list having
     * shrunk since the row was drawn.
     */
    @Override
    public void onCommentAvatarClicked(View view) {
        Integer index = (Integer) view.getTag();
        if (comments.size() > index.intValue()) {
            OtherSideInfoActivity.start(this, comments.get(index.intValue()).getCreatorId());
        }
    }

    /**
     * Opens the shared confirmation for the comment at the tagged index; removal happens only
     * after the server confirms.
     */
    @Override
    public void onCommentDeleteClicked(View view) {
        Integer index = (Integer) view.getTag();
        if (comments.size() > index.intValue()) {
            showDeleteConfirm(getString(R.string.delete_comment_dialog_content), comments.get(index.intValue()).getId(), false);
        }
    }

    /**
     * Taps on the flower grid: the -1 placeholder does nothing, the -2 entry opens the full flower
     * list, and any other entry opens the sender's profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (flowers != null && flowers.size() > position) {
            if (flowers.get(position).getNum() == -1) {
                return;
            }
            if (flowers.get(position).getNum() == -2) {
                if (topicInfo != null) {
                    FlowerListActivity.start(this, topicId, topicInfo.getFlowerNum(), false);
                }
                return;
            }

            OtherSideInfoActivity.start(this, flowers.get(position).getSenderId());
        }
    }

}
