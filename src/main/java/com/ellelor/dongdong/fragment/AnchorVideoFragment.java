/*
 * Shows one short video full screen with ExoPlayer. Below the video, a pull-to-refresh scroll view
 * holds the owner's details, the flower senders and a paged comment list. A host activity that
 * implements VideoPageHost calls showVideo, which leads to loadVideoInfo. On success, setVideoInfo
 * and then refreshData bind the header, start the player, and load the flowers and the first
 * comment page. The scroll offset fades an overlay, docks a comment input popup past 200 px and
 * pauses playback past one screen height. Flower, like, comment, follow and delete actions go
 * through AnchorApi or the friend service. Most of them update videoInfo or the counters locally
 * and post a DynamicChangeEvent on EventBus.
 */
package com.ellelor.dongdong.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;
import com.ellelor.dongdong.DDApplication;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.FlowerListActivity;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.SmallVideoRecordActivity;
import com.ellelor.dongdong.activity.WatchSmallVideoActivity;
import com.ellelor.dongdong.adapter.CommentListAdapter;
import com.ellelor.dongdong.adapter.FlowerListAdapter2;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.manager.AnchorVideoHelper;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.AnchorVideoInfo;
import com.ellelor.dongdong.model.CommentListInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DynamicChangeEvent;
import com.ellelor.dongdong.model.FlowerListForVideoInfo;
import com.ellelor.dongdong.model.MainVideoModel;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.report.AnchorReporter;
import com.ellelor.dongdong.report.VideoReporter;
import com.ellelor.dongdong.utils.AppUtil;
import com.ellelor.dongdong.utils.ExoPlayerListener;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.ellelor.dongdong.view.BackEditText;
import com.ellelor.dongdong.view.CircleBorderImageView;
import com.ellelor.dongdong.view.CommentGridView;
import com.ellelor.dongdong.view.CommentListView;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yifeiyuan.library.PeriscopeLayout;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AnchorVideoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Player.EventListener, CommentListAdapter.CommentActionListener {
    /**
     * Set in onAttach by casting the activity, so the hosting activity must implement
     * VideoPageHost. It receives load, delete and bar-visibility notifications.
     */
    private VideoPageHost host;
    private View rootView;

    private AnchorVideoInfo videoInfo;

    /**
     * X coordinate recorded on ACTION_DOWN over the cover layout, compared on ACTION_UP to detect
     * a leftward swipe of more than 300 px.
     */
    private float touchDownX;
    protected String userAgent;
    private com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;
    private com.google.android.exoplayer2.upstream.DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private ExoPlayerListener playerEventListener;

    private PlayerView playerView;
    private View alphaLayout;
    private View coverClickLayout;
    private CircleBorderImageView avatarImage;
    private ImageView shareImage;
    private ImageView concernImage;
    private TextView topicText;
    private TextView infoText;
    private TextView commentTitleText;
    private TextView themeDescText;
    private ImageView moreImage;

    private View basicInfoLayout;
    private View flowerUpvoteLayout;
    private View topicLayout;

    private ImageView flowerIcon;
    private ImageView parseIcon;
    private ImageView commentIcon;
    private TextView flowerCountText;
    private TextView parseCountText;
    private TextView commentCountText;
    private TextView timeText;
    private TextView watchCountText;

    private View callButton;

    private PopupWindow commentPopup;
    private BackEditText commentEdit;
    private PeriscopeLayout periscopeLayout;

    /**
     * Compared with anchorUserInfo.getIsAuth() when the call button is pressed.
     */
    private static int authPassValue = 1;
    /**
     * True when the video's owner accid equals the session accid. It lets the comment adapter
     * offer deletion and suppresses the owner notification after publishing.
     */
    private boolean isSelfVideo;
    /**
     * Guards the end-of-playback report in onPlayerStateChanged, so it is sent at most once per
     * fragment instance even though the video loops.
     */
    private boolean exposureReported = false;
    /**
     * Makes showHintOnce call incrementHintCount only on the first successful video load of this
     * fragment.
     */
    private boolean hintShown = false;
    /**
     * Only read and cleared in onClick for the cover layout, where a blocked navigation state
     * toggles the info bar only while this is true.
     */
    private boolean pendingToggle;
    /**
     * Set false in onCreateView and true in onDestroy. Asynchronous callbacks check it so they
     * stop before touching released views or the player.
     */
    private boolean destroyed;
    /**
     * Limits onPlayerError to one rebuild. It is cleared when playback reaches the ready state and
     * in refreshData.
     */
    private boolean errorRetried;
    /**
     * Window index and position captured by savePlayerState before each release. A window index of
     * -1 tells startPlayer to let prepare reset the position.
     */
    private int savedWindowIndex;
    private long savedPosition;
    /**
     * Position in milliseconds used for pause and resume from scrolling, popups and lifecycle. It
     * is separate from savedPosition, which is only written by savePlayerState.
     */
    private long savedPlayerPosition;

    /**
     * Subscription for the one-shot timer started when a focused comment popup is dismissed.
     * onDestroy unsubscribes it so the callback cannot reopen a popup later.
     */
    private Subscription dismissSubscription;
    /**
     * Acts as an in-flight flag for paging. loadMoreComments sets it false before a request, and
     * both comment callbacks set it true again, so repeated bottom-scroll events do not stack
     * requests.
     */
    private boolean canLoadMore = true;

    /**
     * Handler on the thread that created the fragment, passed to the media source so its events
     * reach playerEventListener there.
     */
    private Handler mainHandler = new Handler();
    private CommentListView commentListView;
    /**
     * Shared comment list bound to commentAdapter. New comments are inserted at the front, later
     * pages are appended, and removeComment deletes by id.
     */
    private List<CommentListInfo.List> comments = new ArrayList<>();
    private CommentListAdapter commentAdapter;
    /**
     * Last page requested by paging. It is incremented in loadMoreComments and decremented again
     * when a user-triggered load fails.
     */
    private int commentPage = 1;
    /**
     * Server-side comment count from the last response, adjusted locally by removeComment. Paging
     * continues while fewer comments than this are held.
     */
    private int commentTotal;
    private PullToRefreshObservableScrollView scrollView;
    private FlowerListAdapter2 videoFlowerAdapter;
    private CommentGridView videoFlowerGrid;
    private CommentGridView flowerGrid;
    private FlowerListAdapter2 flowerAdapter;
    /**
     * Created in bindViews. Message 0 hides the flower grid over the video and message 1 hides the
     * follow button; both are sent with a delay after a flower or follow succeeds.
     */
    private Handler handler;
    /**
     * Both lists are rebuilt by showFlowers from one server response: videoFlowers for the grid
     * over the video and userFlowers for the grid in the scroll area, whose clicks onItemClick
     * resolves against userFlowers.
     */
    private List<FlowerListForVideoInfo.List> videoFlowers;
    private List<FlowerListForVideoInfo.List> userFlowers;
    private PopupWindow morePopup;
    /**
     * anchorInfo is assembled locally from videoInfo in bindVideoInfo and used to open the owner's
     * profile. anchorUserInfo comes from ServerApi2 in loadAnchorUser and is required before a
     * video call can start.
     */
    private DDUserInfo anchorInfo;
    private DDUserInfo anchorUserInfo;

    /**
     * Receives the scroll view's current y offset on every scroll change, not a difference between
     * events. Past 200 px it docks a non-focused comment bar and makes sure the info bar is shown;
     * below that it removes the bar.
     */
    private void onScrolled(int deltaY) {
        if (deltaY >= 200) {
            if (commentPopup == null || !commentPopup.isShowing()) {
                showCommentInput(false);
            }
            if(basicInfoLayout.getVisibility() == View.GONE) {
                toggleInfoBar();
            }
        } else {
            if (commentPopup != null && commentPopup.isShowing()) {
                commentPopup.dismiss();
                commentPopup = null;
            }
        }

        // The overlay alpha grows linearly up to 0.6 at 500 px. For example, y = 250 gives
        // progress 0.5 and alpha 0.3, and any y of 500 or more gives 0.6.
        float progress = (deltaY >= 500) ? 1 : (deltaY / Float.valueOf(500));
        alphaLayout.setAlpha(progress * 0.6f);
        // Once the video is scrolled out by more than one screen height, the position is saved and
        // playback paused. Scrolling back resumes from that position, whatever caused the pause.
        if (deltaY > AppUtil.getScreenHeight(getActivity())) {
            if (player != null && player.getPlayWhenReady()) {
                savedPlayerPosition = player.getCurrentPosition();
                player.setPlayWhenReady(false);
            }
        } else {
            if (player != null && !player.getPlayWhenReady()) {
                player.seekTo(savedPlayerPosition);
                player.setPlayWhenReady(true);
            }
        }
    }

    private void onUnusedCallback(int anchorState, String activeTime) {
    }

    /**
     * Fetches one comment page for the current video. isNew merges the result at the front after
     * publishing; isUser marks a pull or bottom-scroll load that must finish the refresh
     * indicator.
     */
    private void loadComments(final int page, final boolean isNew, final boolean isUser) {
        if (videoInfo == null) {
            return;
        }
        AnchorApi.getCommentList(videoInfo.getId(), page, new JsonResponseCallback<CommentListInfo>() {
            @Override
            public void onSuccess2(CommentListInfo info) {
                // The response may arrive after the fragment or its activity has gone, so nothing
                // is shown in that case and canLoadMore stays as it was.
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                canLoadMore = true;
                showComments(info, isNew, isUser);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                canLoadMore = true;
                // Rolls back the page increment made by loadMoreComments, so the next bottom
                // scroll asks for the same page again. For example, a failed page 3 leaves
                // commentPage at 2. Page 1 is never decremented.
                if (isUser) {
                    if (commentPage > 1) {
                        commentPage--;
                    }
                    scrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Looks up every view, wires the scroll, paging and list listeners, and creates the message
     * handler. It must run before any method that touches these fields, which is why onCreateView
     * calls it first.
     */
    private void bindViews(View v) {
        alphaLayout = v.findViewById(R.id.alpha_layout);

        coverClickLayout = v.findViewById(R.id.video_cover_click_layout);

        avatarImage = (CircleBorderImageView) v.findViewById(R.id.avatar_image);
        shareImage = (ImageView) v.findViewById(R.id.video_share_img);
        concernImage = (ImageView) v.findViewById(R.id.concern_iv);
        topicText = (TextView) v.findViewById(R.id.video_topic_text);
        themeDescText = (TextView) v.findViewById(R.id.theme_desp_tv);
        infoText = (TextView) v.findViewById(R.id.text_view_1);
        commentTitleText = (TextView) v.findViewById(R.id.text_view_2);
        moreImage = (ImageView) v.findViewById(R.id.video_more_img);

        basicInfoLayout = v.findViewById(R.id.video_basic_info_layout);
        flowerUpvoteLayout = v.findViewById(R.id.video_flower_upvote_layout);
        topicLayout = v.findViewById(R.id.video_topic_layout);

        flowerIcon = (ImageView) v.findViewById(R.id.video_flower_iv);
        parseIcon = (ImageView) v.findViewById(R.id.video_parse_iv);
        commentIcon = (ImageView) v.findViewById(R.id.video_comment_iv);
        flowerCountText = (TextView) v.findViewById(R.id.video_flower_tv);
        parseCountText = (TextView) v.findViewById(R.id.video_parse_tv);
        commentCountText = (TextView) v.findViewById(R.id.video_comment_tv);
        timeText = (TextView) v.findViewById(R.id.time_text);
        watchCountText = (TextView) v.findViewById(R.id.display_text);

        callButton = v.findViewById(R.id.video_call);

        playerView = (PlayerView) v.findViewById(R.id.video_view);
        playerView.setUseController(false);
        playerView.setFocusable(false);
        periscopeLayout = (PeriscopeLayout) v.findViewById(R.id.flower);
        periscopeLayout.init();

        scrollView = (PullToRefreshObservableScrollView) v.findViewById(R.id.scroll_view);
        // Pull-to-refresh is allowed only from the bottom end, where it works as a load-more
        // gesture for comments.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.getRefreshableView().setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                onScrolled(y);
            }
        });
        // Reaching the bottom of the scroll view requests the next comment page, subject to the
        // canLoadMore guard.
        scrollView.getRefreshableView().setScrollBottomListener(new ObservableScrollView.ScrollBottomListener() {
            @Override
            public void onScrolledToBottom() {
                loadMoreComments();
            }
        });

        videoFlowerGrid = (CommentGridView) v.findViewById(R.id.user_flower_video_grid_view);
        videoFlowerAdapter = new FlowerListAdapter2(getActivity(), true);
        videoFlowerAdapter.setItems(userFlowers);
        videoFlowerGrid.setAdapter(videoFlowerAdapter);

        flowerGrid = (CommentGridView) v.findViewById(R.id.user_flower_grid_view);
        flowerGrid.setOnItemClickListener(this);
        flowerAdapter = new FlowerListAdapter2(getActivity(), false);
        flowerAdapter.setItems(userFlowers);
        flowerGrid.setAdapter(flowerAdapter);

        commentListView = (CommentListView) v.findViewById(R.id.listView);
        commentAdapter = new CommentListAdapter(getActivity());
        commentAdapter.setListener(this);
        commentListView.setAdapter(commentAdapter);
        // Tapping a comment pre-fills the input with a reply prefix built from that comment's
        // nickname, puts the cursor at the end and opens the focused input popup. Positions past
        // the list size are ignored.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (comments.size() > position) {
                    String hintText = getActivity().getString(R.string.reply_comment, comments.get(position).getNickname());
                    commentEdit.setText(hintText);
                    commentEdit.setSelection(hintText.length());
                    commentEdit.requestFocus();
                    showCommentInput(true);
                }
            }
        });

        avatarImage.setFocusable(true);
        avatarImage.setFocusableInTouchMode(true);
        avatarImage.requestFocus();

        // Used for delayed hiding: what 0 hides the flower grid over the video (after sendFlower),
        // and what 1 hides the follow button (after followAnchor). Other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        videoFlowerGrid.setVisibility(View.GONE);
                        break;
                    case 1:
                        concernImage.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * Merges a comment page into comments and refreshes the counters, visibility and adapter. The
     * isUser flag also finishes the refresh indicator and nudges the scroll position.
     */
    private void showComments(CommentListInfo info, boolean isNew, boolean isUser) {
        // A null or empty page hides both comment section layouts and leaves comments and
        // commentTotal unchanged. A user-triggered load still finishes its refresh indicator.
        if (info == null || info.getList().size() == 0) {
            if (isUser) {
                scrollView.onRefreshComplete();
            }
            rootView.findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
            return;
        }
        commentTotal = info.getCount();

        // Walks the page backwards and inserts each comment whose id is not yet held at index 0,
        // so new items keep server order at the top. For example, page [C, B, A] with B already
        // present gives [C, A, B, ...].
        if (isNew) {
            for (int i = info.getList().size() - 1; i >= 0; i--) {
                boolean stateTemp = false;
                for (CommentListInfo.List list : comments) {
                    if (list.getId().equals(info.getList().get(i).getId())) {
                        stateTemp = true;
                        break;
                    }
                }
                if (!stateTemp) {
                    comments.add(0, info.getList().get(i));
                }
            }
            // Only the publish path passes isNew, so the new total is broadcast and a
            // publish-success toast is shown here rather than in publishComment.
            EventBus.getDefault().post(new DynamicChangeEvent(0, videoInfo.getPraiseCount(),
                    videoInfo.getFlowerCount(), commentTotal, false, videoInfo.getId()));
            ToastUtils.showTextToast(getActivity(), getString(R.string.publish_success));
        } else {
            // Older pages are appended as they arrive, without the id check used in the isNew
            // branch.
            for (int j = 0; j < info.getList().size(); j++) {
                comments.add(info.getList().get(j));
            }
        }
        commentCountText.setText(String.valueOf(commentTotal));
        if (commentTotal > 0) {
            commentIcon.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.video_comment));
            rootView.findViewById(R.id.linear_layout_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linear_layout_2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
        }

        commentTitleText.setText(getString(R.string.comment_title_count, commentTotal));
        commentAdapter.setCanDelete(isSelfVideo);
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();
        // Scrolling by 100 px after a bottom pull brings some of the newly loaded comments into
        // view.
        if (isUser) {
            scrollView.onRefreshComplete();
            ((ScrollView) scrollView.getRefreshableView()).scrollBy(0, 100);
        }
    }

    /**
     * Applies a flower list response. It does nothing for a null response, a zero number, a null
     * list, or a missing or destroyed activity.
     */
    private void showFlowers(FlowerListForVideoInfo info) {
        if (info == null || info.getNumber() == 0) {
            return;
        }
        if (info.getList() == null) {
            return;
        }

        if (getActivity() != null) {
            if (isActivityDestroyed(getActivity())) {
                return;
            }
            AnchorVideoHelper.setFlowerTitle(getActivity(), infoText, videoInfo, isSelfVideo);
            // Both display lists are derived by AnchorVideoHelper from the same response. The top
            // list takes the session accid and the limited list takes the video owner's accid.
            videoFlowers = AnchorVideoHelper.buildTopFlowerList(info, UserSession.getAccid());
            userFlowers = AnchorVideoHelper.buildFlowerListWithLimit(info, videoInfo.getAccid());
            videoFlowerAdapter.setItems(videoFlowers);
            videoFlowerAdapter.notifyDataSetChanged();

            flowerAdapter.setItems(userFlowers);
            flowerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first comment with the given id and lowers commentTotal only when a match is
     * found. The counter text, section visibility, title, event and adapter are refreshed either
     * way.
     */
    private void removeComment(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(commentId)) {
                comments.remove(i);
                commentTotal--;
                break;
            }
        }
        commentCountText.setText(String.valueOf(commentTotal));
        if (commentTotal <= 0) {
            commentIcon.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.video_no_comment));
            rootView.findViewById(R.id.linear_layout_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.linear_layout_2).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.linear_layout_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linear_layout_2).setVisibility(View.VISIBLE);
        }

        commentTitleText.setText(getString(R.string.comment_title_count, commentTotal));
        EventBus.getDefault().post(new DynamicChangeEvent(0, videoInfo.getPraiseCount(),
                videoInfo.getFlowerCount(), commentTotal, false, videoInfo.getId()));
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to delete a comment on the current video. On success, the id passed back by
     * the callback, not the argument, is removed locally.
     */
    private void deleteComment(String commentId, int tag) {
        AnchorApi.deleteComment(commentId, videoInfo.getAccid(), tag, new Callback<String>() {
            @Override
            public void onFailure(int code) {
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtils.showTextToast(getActivity(), getString(R.string.delete_fail));
            }

            @Override
            public void onSuccess(String commentId) {
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtils.showTextToast(getActivity(), getString(R.string.delete_success));
                removeComment(commentId);
            }
        });
    }

    /**
     * Posts a comment on the current video. Success triggers a page-1 reload in isNew mode so the
     * new comment is merged at the top of the list.
     */
    private void publishComment(String content, int type, String mentionId, String mentionName) {
        if (videoInfo == null) {
            return;
        }
        AnchorApi.replyComment(videoInfo.getId(), content, type, 0, mentionId, mentionName, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String object) {
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                // When commenting on someone else's video, a custom notification with code 1006
                // and the video id is sent to the owner.
                if (!isSelfVideo) {
                    CustomNotificationManager
                            .getInstance()
                            .sendNotification(videoInfo.getAccid(),
                                    1006, false, videoInfo.getId());
                }
                loadComments(1, true, false);
            }

            @Override
            public void onFailure(int code, String message) {
                if (destroyed || isActivityDestroyed(getActivity())) {
                    return;
                }
                // Failure code 4006 shows the server's error text and finishes the host activity.
                // Every other failure shows a generic publish-fail toast.
                if (code == 4006) {
                    ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
                    getActivity().finish();
                    return;
                }
                ToastUtils.showTextToast(getActivity(), getString(R.string.publish_fail));
            }
        });
    }

    /**
     * Confirmation dialog for comment deletion, without a close button. OK dismisses the dialog
     * and deletes with tag 0; cancel only dismisses.
     */
    private void showConfirmDialog(String title, final String id) {
        final HintDialog dialog = new HintDialog(getActivity(), title);
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                deleteComment(id, 0);
            }
        });
        dialog.show();
    }

    /**
     * Shows or hides the three overlay bars together. The trailing isSelfAccount call's result is
     * not used.
     */
    private void setInfoVisibility(int visibility) {
        basicInfoLayout.setVisibility(visibility);
        flowerUpvoteLayout.setVisibility(visibility);
        topicLayout.setVisibility(visibility);
        if (videoInfo == null) {
            return;
        }
        AnchorVideoHelper.isSelfAccount(videoInfo.getAccid());
    }

    /**
     * Resolves a MainVideoModel into full video details. host.onVideoLoaded is called on each
     * outcome except when a callback arrives after the fragment or its activity was destroyed.
     */
    private void loadVideoInfo(MainVideoModel model) {
        if (getActivity() == null) {
            host.onVideoLoaded();
            return;
        }
        if (isActivityDestroyed(getActivity())) {
            host.onVideoLoaded();
            return;
        }
        // A missing model or video id is treated like a deleted video: a toast is shown and the
        // host hears onVideoDeleted before onVideoLoaded.
        if (model == null || model.getVideoId() == null) {
            ToastUtils.showTextToast(getActivity(), getString(R.string.video_deleted_tip));
            host.onVideoDeleted();
            host.onVideoLoaded();
            return;
        }
        AnchorApi.getVideoInfo(UserSession.getAccid(), model.getVideoId(), new Callback<AnchorVideoInfo>() {
            @Override
            public void onFailure(int code) {
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                if (destroyed) {
                    return;
                }
                // Failure code 204 is reported to the host as a deleted video. Any other code only
                // shows a load-failure toast.
                if (code == 204) {
                    ToastUtils.showTextToast(getActivity(), getString(R.string.video_deleted_tip));
                    host.onVideoDeleted();
                } else {
                    ToastUtils.showTextToast(getActivity(), getString(R.string.video_info_failed));
                }
                host.onVideoLoaded();
            }

            @Override
            public void onSuccess(AnchorVideoInfo data) {
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                if (destroyed) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showTextToast(getActivity(), getString(R.string.video_deleted_tip));
                    host.onVideoDeleted();
                } else {
                    // setVideoInfo assigns the same object again and runs refreshData.
                    // loadAnchorUser then starts the separate profile request the call button
                    // depends on.
                    videoInfo = data;
                    showHintOnce();
                    setVideoInfo(videoInfo);
                    loadAnchorUser();
                }
                host.onVideoLoaded();
            }
        });
    }

    /**
     * This does nothing when there is no player, when player.getPlayWhenReady() is true, or when the view is
     * scrolled past one screen height. With reset, the player is rebuilt and started from
     * savedPlayerPosition.
     */
    private void resumePlayback(boolean reset) {
        if (player == null) {
            return;
        }
        if (player.getPlayWhenReady()) {
            return;
        }

        if (scrollView == null) {
            return;
        }
        if (scrollView.getRefreshableView().getScrollY() > AppUtil.getScreenHeight(getActivity())) {
            return;
        }
        if (reset) {
            releasePlayer();
            startPlayer(true);
        } else {
            player.seekTo(savedPlayerPosition);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Returns true only for a UI activity reporting itself destroyed. Any other context type, and
     * a null context (instanceof is false), counts as alive, so callers also check getActivity()
     * for null where needed.
     */
    private static boolean isActivityDestroyed(Context context) {
        UI ui = context instanceof UI ? (UI) context : null;
        return ui != null && ui.isDestroyedCompatible();
    }

    /**
     * Builds a new player for videoInfo's url and sizes the views to the video. resume seeks to
     * savedPlayerPosition instead of 0. A missing videoInfo or an empty url only shows a toast and
     * leaves any current player running.
     */
    private void startPlayer(boolean resume) {
        if (videoInfo == null) {
            ToastUtils.showTextToast(getActivity(), getString(R.string.fetch_user_info_failed));
            return;
        }
        if (TextUtils.isEmpty(videoInfo.getUrl())) {
            ToastUtils.showTextToast(getActivity(), getString(R.string.video_url_empty));
            return;
        }
        // The download report is sent on every player start for videos owned by another account,
        // including restarts after resume or error.
        if (!AnchorVideoHelper.isSelfAccount(videoInfo.getAccid())) {
            VideoReporter.getInstance().reportDownload(videoInfo.getId());
        }

        // Any existing player is released first, which also records its window and position
        // through savePlayerState, so at most one player exists.
        releasePlayer();
        // The url is not played directly but routed through the application's proxy, which returns
        // the address actually given to the media source.
        String url = DDApplication.getProxy(getActivity()).getProxyUrl(videoInfo.getUrl());
        bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
        playerEventListener = new ExoPlayerListener(trackSelector);
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(getActivity());
        player = new SimpleExoPlayer.Builder(getActivity(), rendererFactory).setTrackSelector(trackSelector).build();

        // The fragment handles state and error events itself. ExoPlayerListener is registered for
        // player, audio, video and metadata events and is also attached to the media source below.
        player.addListener(this);
        player.addListener((Player.EventListener) playerEventListener);
        player.addAudioListener((com.google.android.exoplayer2.audio.AudioListener) playerEventListener);
        player.addVideoListener((com.google.android.exoplayer2.video.VideoListener) playerEventListener);
        player.addMetadataOutput((com.google.android.exoplayer2.metadata.MetadataOutput) playerEventListener);

        // Height scales the screen width by the video aspect ratio with integer math. For example,
        // a 1080 px wide screen and a 720x1280 video give 1080 * 1280 / 720 = 1920 px. On a 2160
        // px screen the vertical margins are (2160 - 1920) / 2 = 120 px each, centring the video.
        int videoHeight = AppUtil.getScreenWidth(getActivity()) * videoInfo.getPheight() / videoInfo.getPwidth();
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
        videoLayoutParams.setMargins(0, (AppUtil.getScreenHeight(getActivity()) - videoHeight) / 2, 0, (AppUtil.getScreenHeight(getActivity()) - videoHeight) / 2);
        playerView.setLayoutParams(videoLayoutParams);
        playerView.requestLayout();

        // The click layer and the cover layout span the full screen height regardless of the video
        // height, so taps and swipes anywhere on the first screen reach them.
        videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.getScreenHeight(getActivity()));
        coverClickLayout.setLayoutParams(videoLayoutParams);
        coverClickLayout.requestLayout();
        // A leftward swipe of more than 300 px, from down to up, opens the owner's profile for a
        // result when anchorInfo is known. For example, down at x = 900 and up at x = 500
        // qualifies.
        coverClickLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchDownX - event.getX() > 300) {
                            if (anchorInfo != null) {
                                OtherSideInfoActivity.startForResult(AnchorVideoFragment.this, anchorInfo.getAccount());
                            }
                        }
                        break;
                    default:
                        return false;
                }
                // Returning false on every action keeps the event flowing to the click listener,
                // so a tap still toggles the info bar.
                return false;
            }
        });
        rootView.findViewById(R.id.video_cover_layout).setLayoutParams(videoLayoutParams);
        rootView.findViewById(R.id.video_cover_layout).requestLayout();

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        // On the first start after onViewCreated, savedWindowIndex is still -1, so prepare is told
        // to reset the position and play from the start. After any release, savePlayerState has
        // stored a real index, so the seek made just below is kept.
        boolean needsReset = savedWindowIndex != -1;
        if (resume) {
            player.seekTo(savedPlayerPosition);
        } else {
            player.seekTo(0L);
        }

        com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(Uri.parse(url), null);
        // Media source events are delivered through mainHandler to the same listener object that
        // was registered on the player.
        mediaSource.addEventListener(mainHandler, playerEventListener);
        player.prepare(mediaSource, !needsReset, false);
    }

    /**
     * suffix is null at the only call site, so the type is taken from the url. DASH, smooth
     * streaming, HLS and other (progressive) each build a different source; any other type throws
     * IllegalStateException.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri url, String suffix) {
        int uriType = TextUtils.isEmpty(suffix) ? Util.inferContentType(url) : Util.inferContentType("." + suffix);
        switch (uriType) {
            case 0:
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(url));
            case 1:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(url));
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(
                        mediaDataSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(url));
            case com.google.android.exoplayer2.C.TYPE_OTHER:
                return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(url));
            default:
                throw new IllegalStateException("Unsupported type: " + uriType);
        }
    }

    /**
     * Builds an upstream factory with an HTTP source using userAgent. When the flag is true, the
     * current bandwidthMeter is passed as the transfer listener to both layers; otherwise null is
     * passed.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(getActivity(), useBandwidthMeter ? bandwidthMeter : null,
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, useBandwidthMeter ? bandwidthMeter : null));
    }

    /**
     * Full reload for a newly assigned videoInfo: comment paging and state are cleared, the header
     * is rebound, playback restarts from position 0, and flowers and comment page 1 are requested.
     */
    private void refreshData() {
        comments.clear();
        commentPage = 1;
        commentTotal = 0;
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();
        // Clearing errorRetried gives the new video its own single error-retry chance in
        // onPlayerError.
        errorRetried = false;
        bindVideoInfo();
        startPlayer(false);
        loadFlowers();
        loadComments(commentPage, false, false);
    }

    /**
     * Copies videoInfo into the header views and derives anchorInfo and isSelfVideo. Theme and
     * description are only written when non-empty, so an empty value leaves the previous video's
     * text in place.
     */
    private void bindVideoInfo() {
        if (videoInfo == null) {
            return;
        }
        int friendId = 0;
        // The profile object is assembled from fields already in videoInfo with a friend id of 0.
        // It is used only to open the owner's profile.
        anchorInfo = new DDUserInfo(videoInfo.getAccid(), videoInfo.isVip(), videoInfo.isDefriend(), videoInfo.getFreenum(), videoInfo.getPrice(), videoInfo.getIsAnchor(),
                videoInfo.getAvatar(), String.valueOf(videoInfo.getAge()), String.valueOf(videoInfo.getLevel()),
                String.valueOf(videoInfo.getCharmLevel()), String.valueOf(videoInfo.getWealthLevel()), videoInfo.getGender(), videoInfo.getMood(), videoInfo.getNickname(), friendId);
        // isSelfVideo is set from the current video's owner here.
        isSelfVideo = videoInfo.getAccid().equals(UserSession.getAccid());

        AnchorVideoHelper.loadAvatar(avatarImage, videoInfo.getAvatar());
        timeText.setText(videoInfo.getDiffTimeDesc());
        watchCountText.setText(getString(R.string.video_watch_count, videoInfo.getWatchs()));
        if (!TextUtils.isEmpty(videoInfo.getTheme())) {
            topicText.setText("#" + videoInfo.getTheme() + "#");
        }
        if (!TextUtils.isEmpty(videoInfo.getDesc())) {
            themeDescText.setText(videoInfo.getDesc());
        }
        AnchorVideoHelper.setFlowerTitle(getActivity(), infoText, videoInfo, isSelfVideo);
        AnchorVideoHelper.setFlowerCount(getActivity(), flowerIcon, flowerCountText, videoInfo.getFlowerCount());
        AnchorVideoHelper.setLikeCount(getActivity(), parseIcon, parseCountText, videoInfo.getPraiseCount(), videoInfo.getIsPraise());
        onUnusedCallback(videoInfo.getAnchorState(), videoInfo.getActiveTime());
        AnchorVideoHelper.updateConcernButton(getActivity(), concernImage, videoInfo);

        // The more button shows only for the viewer's own videos. The call button shows only for
        // other owners' videos when review mode is not 1; every other case reaches the GONE at the
        // end.
        if (!AnchorVideoHelper.isSelfAccount(videoInfo.getAccid())) {
            moreImage.setVisibility(View.INVISIBLE);
            if (BasicInfoManager.getInstance().getReviewMode() != 1) {
                callButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            moreImage.setVisibility(View.VISIBLE);
        }
        callButton.setVisibility(View.GONE);
    }

    /**
     * Recreates the comment input popup at the bottom of root_view. needInput true makes it
     * focusable with the keyboard; false docks it as a non-focusable bar while the scroll view is
     * past 200 px.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showCommentInput(boolean needInput) {
        // Text already typed is read from the old edit field before the popup is replaced, then
        // copied into the new one with the cursor at the end.
        String comment = "";
        if (commentEdit != null && !TextUtils.isEmpty(commentEdit.getText())) {
            comment = commentEdit.getText().toString();
        }
        if (commentPopup != null) {
            commentPopup.dismiss();
            commentPopup = null;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_submit_layout, null);
        commentPopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        contentView.measure(0, 0);
        contentView.findViewById(R.id.comment_btn).setOnClickListener(this);
        commentEdit = (BackEditText) contentView.findViewById(R.id.edit);
        commentEdit.setText(comment);
        commentEdit.setSelection(comment.length());
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput(true);
            }
        });
        // Focused mode records the playback position, enables outside touches and opens the
        // keyboard. It also adds listeners that bring back the docked bar when the keyboard
        // session ends while the user is still in the comment area.
        if (needInput) {
            if (player != null && player.getPlayWhenReady()) {
                savedPlayerPosition = player.getCurrentPosition();
            }
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            InputMethodManager manager = ((InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            // toggleSoftInput flips the keyboard's state rather than forcing it open.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Back in the edit field re-creates the popup in docked mode, but only while the
            // scroll offset is above 200 px.
            commentEdit.setBackListener(new BackEditText.BackKeyListener() {
                @Override
                public void onBack() {
                    if (scrollView != null && ((ObservableScrollView) scrollView.getRefreshableView()).getScrollY() > 200) {
                        showCommentInput(false);
                    }
                }
            });
            // Dismissal waits one timer tick on the main thread before deciding, then re-docks the
            // bar if the scroll offset is still above 200 px.
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // interval with a zero initial delay plus take(1) emits once right away and
                    // completes, so onCompleted runs on the main thread shortly after dismissal.
                    dismissSubscription = Observable.interval(0, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .take(1)
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                    if (scrollView != null && ((ObservableScrollView) scrollView.getRefreshableView()).getScrollY() > 200) {
                                        showCommentInput(false);
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                }
            });
            // Setting a background drawable on the popup lets outside touches dismiss it together
            // with setOutsideTouchable.
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            commentEdit.requestFocus();
        } else {
            // In docked mode the popup neither takes focus nor closes on outside touches, so the
            // page behind stays scrollable. Tapping the edit field re-creates it in focused mode.
            commentPopup.setFocusable(false);
            commentPopup.setOutsideTouchable(false);
        }
        commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchors the popup to the activity's root_view, so the host layout must contain that id.
        commentPopup.showAtLocation((View) getActivity().findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Captures the player's window index and position just before release. A non-seekable window
     * stores the unset marker, and a negative position is clamped to 0.
     */
    private void savePlayerState() {
        savedWindowIndex = player.getCurrentWindowIndex();
        if (player.isCurrentWindowSeekable()) {
            savedPosition = Math.max(0, player.getCurrentPosition());
        } else {
            savedPosition = -9223372036854775807L;
        }
    }

    // -1 and Long.MIN_VALUE + 1 mark an unset window index and position
    private void resetPlayerState() {
        savedWindowIndex = -1;
        savedPosition = -9223372036854775807L;
    }

    /**
     * incrementHintCount runs at most once per fragment instance, however many videos are loaded
     * into it.
     */
    private void showHintOnce() {
        if (!hintShown) {
            hintShown = true;
            incrementHintCount();
        }
    }

    /**
     * Starts a priced video call with the profile fetched by loadAnchorUser. Nothing happens until
     * that request has succeeded.
     */
    private void showAnchorCard() {
        if (anchorUserInfo == null) {
            return;
        }
        VideoCallUtils.startPricedVideoCall(getActivity(), anchorUserInfo, false, null);
    }

    /**
     * Pausing keeps the player alive. The saved position is what resumePlayback and
     * startPlayer(true) seek back to.
     */
    private void savePositionAndPause() {
        if (player != null) {
            savedPlayerPosition = player.getCurrentPosition();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Dismisses and drops the more popup only when it is showing; a hidden popup reference is left
     * as is.
     */
    private void dismissMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * Opens the owner menu centred under the more button. When both getIsAuthen() and
     * getPassFlag() are 1, the delete entry is replaced by the remark entry. Both entries route
     * through onClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showMorePopup() {
        if (videoInfo == null) {
            return;
        }
        dismissMorePopup();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.video_more_layout, null);
        int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        morePopup = new PopupWindow(contentView, popupWidth, popupHeight, true);
        // Measuring with unspecified specs yields the popup's natural width before it is shown,
        // which the horizontal centring needs.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        int[] position = new int[2];
        moreImage.getLocationOnScreen(position);
        TextView deleteText = (TextView) contentView.findViewById(R.id.video_more_delete);
        TextView authText = (TextView) contentView.findViewById(R.id.video_more_remark);
        if (videoInfo.getIsAuthen() == 1 && videoInfo.getPassFlag() == 1) {
            deleteText.setVisibility(View.GONE);
            authText.setVisibility(View.VISIBLE);
        }
        deleteText.setOnClickListener(this);
        authText.setOnClickListener(this);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        // x centres the popup on the button and y places it 6 px below. For example, a button at x
        // = 900 with width 60 and a popup 200 px wide gives 900 + 30 - 100 = 830.
        morePopup.showAtLocation(moreImage, 0, position[0] + moreImage.getWidth() / 2 - popupWidth / 2, position[1] + moreImage.getHeight() + 6);
    }

    /**
     * Sends a friend request to the video owner. Success marks the follow icon as followed, then
     * hides it two seconds later through handler message 1.
     */
    private void followAnchor() {
        if (videoInfo == null) {
            return;
        }
        FriendServiceImpl.getInstance().requestAddFriend(videoInfo.getAccid(), false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The follow report is sent even when the fragment was destroyed meanwhile. Only
                // the UI updates are skipped.
                VideoReporter.getInstance().reportConcern(videoInfo.getId());
                if (destroyed) {
                    return;
                }
                ToastUtils.showToastRes(getActivity(), R.string.info_card_user_follow_success);
                concernImage.setImageResource(R.drawable.video_concerned);
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToastRes(getActivity(), R.string.info_card_user_follow_fail);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Sends one flower to the video. Success updates the count and the stored balance locally,
     * plays the floating animation, and shows the flower grid over the video for three seconds.
     */
    private void sendFlower() {
        if (videoInfo == null) {
            return;
        }
        AnchorApi.sendFlower(videoInfo.getId(), videoInfo.getAccid(), new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject response) {
                if (videoInfo == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                loadFlowers();
                // The count is raised locally instead of re-reading videoInfo, and the new total
                // is broadcast with the current like and comment counts.
                videoInfo.setFlowerCount(videoInfo.getFlowerCount() + 1);
                AnchorVideoHelper.setFlowerCount(getActivity(), flowerIcon, flowerCountText, videoInfo.getFlowerCount());
                EventBus.getDefault().post(new DynamicChangeEvent(0, videoInfo.getPraiseCount(), videoInfo.getFlowerCount(),
                        commentTotal, false, videoInfo.getId()));
                // The locally stored money count is lowered by 2 for each successful send, without
                // waiting for a server balance.
                AppSettings.getInstance().setMoneyCount(AppSettings.getInstance().getMoneyCount() - 2);
                // Removing pending message 0 restarts the three-second hide timer, so rapid
                // repeated sends keep the grid visible until three seconds after the last one.
                if (handler != null) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
                // The gift hint toast appears only the first time ever, since HintPrefs records
                // that it was shown.
                if (!HintPrefs.hasSendFlowerHint(getActivity())) {
                    HintPrefs.markSendFlowerHint(getActivity());
                    ToastUtils.showTextToast(getActivity(), getString(R.string.gift_flower));
                }
                periscopeLayout.start(rootView.findViewById(R.id.anim_flower_anchor));
                videoFlowerGrid.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String message) {
                if (getActivity() == null) {
                    return;
                }
                if (code == 4001) {
                    AnchorVideoHelper.showNotEnoughMoneyDialog(getActivity());
                } else if (code == 4006) {
                    ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
                    getActivity().finish();
                } else {
                    ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    /**
     * Likes the video once. A video already marked with getIsPraise() == 1 only shows a toast, and
     * success sets that flag and raises the like count locally.
     */
    private void praiseVideo() {
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.getIsPraise() == 1) {
            ToastUtils.showTextToast(getActivity(), getString(R.string.already_up_vote));
            return;
        }
        AnchorApi.praiseVideo(videoInfo.getId(), new JsonResponseCallback<Void>() {
            @Override
            public void onSuccess2(Void response) {
                videoInfo.setIsPraise(1);
                videoInfo.setPraiseCount(videoInfo.getPraiseCount() + 1);
                EventBus.getDefault().post(new DynamicChangeEvent(0, videoInfo.getPraiseCount(), videoInfo.getFlowerCount(),
                        commentTotal, true, videoInfo.getId()));
                AnchorVideoHelper.setLikeCount(getActivity(), parseIcon, parseCountText, videoInfo.getPraiseCount(), videoInfo.getIsPraise());
            }

            @Override
            public void onFailure(int code, String message) {
                if (getActivity() == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                if (code == 4006) {
                    ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
                    getActivity().finish();
                } else {
                    ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    /**
     * Fetches share data for the video and opens ShareDialog with it. A null model or a gone
     * activity shows nothing.
     */
    private void shareVideo() {
        if (videoInfo == null) {
            return;
        }
        AnchorApi.getVideoShareInfo(videoInfo.getId(), new Callback<ShareInfoModel>() {
            @Override
            public void onSuccess(ShareInfoModel model) {
                if (model == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }

                // The logo is replaced with the value AnchorVideoHelper.pickAvatar chooses from
                // the server logo and videoInfo.
                model.setLogo(AnchorVideoHelper.pickAvatar(model.getLogo(), videoInfo));
                ShareDialog shareDialog = new ShareDialog(getActivity(), model);
                shareDialog.show();
            }

            @Override
            public void onFailure(int code) {
                if (getActivity() == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtils.showTextToast(getActivity(), ErrorMessages.getErrorMessage(code));
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the video on the server. Success stops playback and
     * informs the rest of the app and the host.
     */
    private void confirmDeleteVideo() {
        final HintDialog hintDialog = new HintDialog(getActivity(), getString(R.string.anchor_delete_video_hint));
        hintDialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                hintDialog.dismiss();
            }

            @Override
            public void onOk() {
                hintDialog.dismiss();
                AnchorApi.deleteVideo(videoInfo.getId(), new Callback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isActivityDestroyed(getActivity())) {
                            return;
                        }
                        // Playback is paused and the player released before the host is told, so
                        // no audio continues while the host reacts to the deletion.
                        savePositionAndPause();
                        releasePlayer();
                        ToastUtils.showToastRes(getActivity(), R.string.anchor_delete_video_success);
                        // Event kind 1 with zero counts announces the deletion. Server messages
                        // tied to this video id are removed, and the cached user's video count is
                        // lowered by one when a current user exists.
                        EventBus.getDefault().post(new DynamicChangeEvent(1, 0, 0, 0, false, videoInfo.getId()));
                        MessageDbUtils.deleteServerMessagesByData(videoInfo.getId());
                        DDUserInfo user = UserInfoHelper2.getCurrentUser();
                        if (user != null) {
                            user.setVideoCount(user.getVideoCount() - 1);
                        }
                        if (host != null) {
                            host.onVideoDeleted();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isActivityDestroyed(getActivity())) {
                            return;
                        }
                        ToastUtils.showToastRes(getActivity(), R.string.anchor_delete_video_failed);
                    }
                });
            }
        });
        hintDialog.show();
    }

    /**
     * Called on bottom scroll to request the next comment page while one is not already in flight.
     */
    private void loadMoreComments() {
        if (!canLoadMore) {
            return;
        }
        // With no known total, for instance when the first load failed or returned nothing, page 1
        // is requested again without advancing commentPage.
        if (commentTotal == 0) {
            canLoadMore = false;
            loadComments(1, false, true);
            return;
        }
        // More pages exist while fewer comments are held than the total. For example, 20 held of
        // 25 moves from page 1 to page 2. Otherwise the refresh indicator is simply closed.
        if (comments != null && comments.size() < commentTotal) {
            canLoadMore = false;
            commentPage++;
            loadComments(commentPage, false, true);
        } else {
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Requests page 1 of the flower list for the current video and hands it to showFlowers.
     * Failures are ignored.
     */
    private void loadFlowers() {
        if (videoInfo == null) {
            return;
        }
        AnchorApi.getFlowerList(videoInfo.getId(), 1, new JsonResponseCallback<FlowerListForVideoInfo>() {
            @Override
            public void onSuccess2(FlowerListForVideoInfo info) {
                showFlowers(info);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Flips the three overlay bars. Hiding also hides the flower grid over the video, and the host
     * is told the new visibility either way.
     */
    private void toggleInfoBar() {
        int visibility = basicInfoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        if (visibility == View.GONE) {
            videoFlowerGrid.setVisibility(View.GONE);
        }
        setInfoVisibility(visibility);
        host.onBarVisibilityChanged(visibility);
    }

    /**
     * Fetches the owner's full profile into anchorUserInfo for the call button. An empty accid or
     * a failed request leaves it unchanged, so the call button does nothing.
     */
    private void loadAnchorUser() {
        if (videoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(videoInfo.getAccid())) {
            com.orhanobut.logger.Logger.d("Friend id is null", new Object[0]);
            return;
        }

        ServerApi2.getUserInfo(videoInfo.getAccid(), new Callback<DDUserInfo>() {
            @Override
            public void onSuccess(DDUserInfo data) {
                anchorUserInfo = data;
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * Player events this fragment does not act on.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // An ExoPlaybackException rebuilds playback once through startPlayer(false), from
        // position 0, until playback becomes ready again.
        if (errorRetried) {
            return;
        }
        errorRetried = true;
        startPlayer(false);
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters trackGroups) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Entry point for already loaded details. Assigning replaces the current video and restarts
     * all loading through refreshData.
     */
    public void setVideoInfo(AnchorVideoInfo info) {
        this.videoInfo = info;
        refreshData();
    }

    /**
     * Scrolls back to the top before loading, so a new video starts with the overlay transparent
     * and playback not paused by scrolling.
     */
    public void showVideo(MainVideoModel video) {
        if (scrollView != null) {
            scrollView.getRefreshableView().scrollTo(0, 0);
        }
        loadVideoInfo(video);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * playbackState follows ExoPlayer's states: 1 idle, 2 buffering, 3 ready, 4 ended. Only ready
     * and ended change anything.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1:
                if (getActivity() == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                break;
            case 2:
                break;
            // Reaching ready clears the player background and re-arms the single error retry for
            // later failures.
            case 3:
                playerView.setBackgroundColor(Color.TRANSPARENT);
                errorRetried = false;
                if (getActivity() == null) {
                    return;
                }
                if (isActivityDestroyed(getActivity())) {
                    return;
                }
                break;
            // Ended playback loops: the player seeks to 0 and keeps playing, which re-enters this
            // state at every pass.
            case 4:
                if (videoInfo == null) {
                    return;
                }
                if (player == null) {
                    return;
                }
                // Other owners' videos are reported on their first completed pass only, using
                // exposureReported.
                if (!AnchorVideoHelper.isSelfAccount(videoInfo.getAccid()) && !exposureReported) {
                    exposureReported = true;
                    VideoReporter.getInstance().reportComment(videoInfo.getId());
                }
                player.seekTo(0L);
                player.setPlayWhenReady(true);
                break;
        }
    }

    /**
     * Must be implemented by the hosting activity, since onAttach casts it. onVideoLoaded follows
     * every load attempt that reaches a decision, onVideoDeleted marks a video that is gone, and
     * onBarVisibilityChanged mirrors the overlay bars.
     */
    public interface VideoPageHost {
        void onVideoLoaded();

        void onVideoDeleted();

        void onBarVisibilityChanged(int visibility);
    }

    /**
     * Raises the stored invite-friends count by one and caps it at 2. For example, a stored 2
     * stays 2.
     */
    void incrementHintCount() {
        int curCount = HintPrefs.getInviteFriendsCount(getActivity());
        if (curCount < 2) {
            HintPrefs.saveInviteFriendsCount(getActivity(), curCount + 1);
        }
    }

    /**
     * Saves the window and position, then releases and drops the player and its helpers. With no
     * player it does nothing, so it is safe to call repeatedly.
     */
    public void releasePlayer() {
        if (player == null) {
            return;
        }
        savePlayerState();
        player.release();
        player = null;
        trackSelector = null;
        playerEventListener = null;
    }

    /**
     * A host that does not implement VideoPageHost fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (VideoPageHost) activity;
    }

    /**
     * Handles clicks from the overlay buttons, the comment popup's send button, and the more
     * popup's entries, all dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_btn:
                if (videoInfo == null) {
                    return;
                }
                // Non-empty text is published as type 0 with no mention, and the field is cleared
                // right away without waiting for the server. Empty text only shows a toast.
                if (commentEdit.getText() != null && commentEdit.getText().toString().length() > 0) {
                    publishComment(commentEdit.getText().toString(), 0, "", "");
                    commentEdit.setText("");
                    // While scrolled into the comment area (or with no scroll view), the input is
                    // re-created as the docked bar. Otherwise the popup is closed.
                    if (scrollView == null || scrollView.getRefreshableView().getScrollY() >= 200) {
                        showCommentInput(false);
                        return;
                    }
                    if (commentPopup != null) {
                        commentPopup.dismiss();
                        commentPopup = null;
                        return;
                    }
                    return;
                }
                ToastUtils.showTextToast(getActivity(), getString(R.string.comment_edit_not_null));
                return;
            case R.id.avatar_image:
                if (anchorInfo != null) {
                    OtherSideInfoActivity.startForResult(this, anchorInfo.getAccount());
                }
                return;
            case R.id.concern_iv:
                // A follow request is made only when the owner is not already in the cached follow
                // list.
                if (videoInfo != null && !FriendCache.getInstance().isMyConcern(videoInfo.getAccid())) {
                    followAnchor();
                    return;
                }
                return;
            case R.id.video_flower_iv:
                sendFlower();
                return;
            case R.id.video_parse_iv:
                praiseVideo();
                return;
            // Scrolls half a screen down before opening the focused input, which also passes the
            // 200 px docking threshold on typical screens.
            case R.id.video_comment_iv:
                if (scrollView != null) {
                    scrollView.getRefreshableView().scrollTo(0, AppUtil.getScreenHeight(getActivity()) / 2);
                }
                showCommentInput(true);
                return;
            // A call needs the loaded owner profile and another owner. A profile with
            // getIsAnchor() == -1 whose getIsAuth() differs from authPassValue only gets a hint
            // toast.
            case R.id.video_call:
                if (videoInfo == null) {
                    return;
                }
                if (anchorUserInfo == null) {
                    return;
                }
                if (AnchorVideoHelper.isSelfAccount(videoInfo.getAccid())) {
                    return;
                }
                if (anchorUserInfo != null && anchorUserInfo.getIsAnchor() == -1 && anchorUserInfo.getIsAuth() != authPassValue) {
                    ToastUtils.showToastRes(getActivity(), R.string.not_auth_video_hint_desc);
                    return;
                }
                AnchorReporter.getInstance().reportFollow(videoInfo.getAccid());
                showAnchorCard();
                return;
            case R.id.video_share_img:
                shareVideo();
                return;
            // Assumes the host is WatchSmallVideoActivity. While its navigation is blocked, the
            // bar toggles only if pendingToggle is set, which is then cleared.
            case R.id.video_cover_click_layout:
                if (((WatchSmallVideoActivity) getActivity()).isNavigationBlocked()) {
                    if (pendingToggle) {
                        toggleInfoBar();
                        pendingToggle = false;
                    }
                    return;
                }
                toggleInfoBar();
                return;
            case R.id.video_more_img:
                showMorePopup();
                return;
            case R.id.video_more_delete:
                dismissMorePopup();
                confirmDeleteVideo();
                return;
            case R.id.video_more_remark:
                dismissMorePopup();
                SmallVideoRecordActivity.startWithFlags(getActivity(), true, true);
                return;
            case R.id.video_close_img:
                getActivity().finish();
                return;
        }
    }

    /**
     * The avatar view's tag carries the comment index set by the adapter. Stale indexes past the
     * list end are ignored.
     */
    @Override
    public void onCommentAvatarClicked(View v) {
        int index = (int) v.getTag();
        if (comments.size() > index) {
            OtherSideInfoActivity.start(getActivity(), comments.get(index).getCreatorId());
        }
    }

    /**
     * Uses the same index tag as the avatar click and asks for confirmation before deleting.
     */
    @Override
    public void onCommentDeleteClicked(View v) {
        int index = (int) v.getTag();
        if (comments.size() > (int) v.getTag()) {
            showConfirmDialog(getString(R.string.delete_comment_dialog_content), comments.get(index).getId());
        }
    }

    /**
     * destroyed is reset here because the fragment object can get a new view after an earlier
     * onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        destroyed = false;
        rootView = inflater.inflate(R.layout.activity_watch_anchor_video, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Marks the fragment destroyed first so pending callbacks stop, then stops playback, closes
     * the comment popup, cancels the re-dock timer and clears the cached lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        savePositionAndPause();
        releasePlayer();
        if (commentPopup != null) {
            commentPopup.dismiss();
            commentPopup = null;
        }
        // Only the pending grid-hide message is removed before the handler is dropped.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        if (dismissSubscription != null) {
            dismissSubscription.unsubscribe();
            dismissSubscription = null;
        }
        if (comments != null) {
            comments.clear();
        }
        if (videoFlowers != null) {
            videoFlowers.clear();
        }
        if (userFlowers != null) {
            userFlowers.clear();
        }
    }

    /**
     * A flower entry whose getNum() is -1 is ignored and -2 opens the full flower list for the
     * video. Any other entry opens the sender's profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (userFlowers != null && userFlowers.size() > position) {
            if(userFlowers.get(position).getNum() == -1) {
                return;
            }
            if(userFlowers.get(position).getNum() == -2) {
                if(videoInfo != null) {
                    FlowerListActivity.start(getActivity(), videoInfo.getId(), videoInfo.getFlowerCount(), true);
                }
                return;
            }
            OtherSideInfoActivity.start(getActivity(), userFlowers.get(position).getAccid());
        }
    }

    /**
     * Pausing only stops playback and remembers the position; the player itself is kept until
     * onResume rebuilds it or onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePositionAndPause();
    }

    /**
     * With a paused player, resuming rebuilds it from savedPlayerPosition unless the video is
     * scrolled out of view. It also refreshes the follow button, since the follow state may have
     * changed on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumePlayback(true);
        AnchorVideoHelper.updateConcernButton(getActivity(), concernImage, videoInfo);
    }

    /**
     * Prepares player state and network factories and registers this fragment as click listener
     * for the overlay buttons. It runs after onCreateView, so bindViews has already set the fields
     * used here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resetting sets savedWindowIndex to -1, which makes the first prepare in startPlayer
        // reset to the start position.
        resetPlayerState();
        userAgent = Util.getUserAgent(getActivity(), "DemoPlayer");
        mediaDataSourceFactory = buildDataSourceFactory(true);
        coverClickLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        concernImage.setOnClickListener(this);
        view.findViewById(R.id.video_close_img).setOnClickListener(this);
        callButton.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        flowerIcon.setOnClickListener(this);
        parseIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
    }
}
