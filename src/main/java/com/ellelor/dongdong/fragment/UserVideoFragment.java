/*
 * Shows one account's uploaded videos in a grid that loads more pages when pulled up, using the
 * paging and data source of VideoListFragment. Pages are requested with buildPageParams after
 * refresh sets the URL. Each finished load passes through onDataLoaded, which, for another user's
 * list, switches between the grid and an empty-list hint. When the account is the signed-in
 * user's, hasHeader adds a record tile whose click opens the recorder instead of the player. On
 * that same list, EventBus events about a dynamic change or a released video reset the list. Until
 * setAccount is called, isSelf is false, so the fragment behaves as it does for another user.
 */
package com.ellelor.dongdong.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.SmallVideoRecordActivity;
import com.ellelor.dongdong.activity.WatchSmallVideoActivity;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.video.VideoListFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.DynamicChangeEvent;
import com.ellelor.dongdong.model.MainVideoModel;
import com.ellelor.dongdong.model.VideoReleaseEvent;
import com.ellelor.dongdong.report.VideoReporter;
import com.ellelor.dongdong.viewholder.VideoHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVideoFragment extends VideoListFragment {

    private View noVideoView;
    private int userMode;
    private String account;
    private boolean isHim;
    private String activeTime;

    /**
     * True only when a user is signed in, account is non-empty, and account equals that user's
     * account.
     */
    private boolean isSelf() {
        DDUserInfo user = UserInfoHelper2.getCurrentUser();
        return user != null && !TextUtils.isEmpty(account) && account.equals(user.getAccount());
    }

    /**
     * Holder for the record tile at the top of the user's own list; it shows a fixed image and
     * binds no data.
     */
    private static class HeaderHolder extends BaseViewHolder<MainVideoModel> {

        private ImageView coverImage;

        private HeaderHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.video_item_img);
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            // Two tiles share ScreenUtil.screenMin minus 6 pixels, and height is 240/180 of width;
            // for a screenMin of 1080, width is 537 and height is 716.
            params.width = (ScreenUtil.screenMin - 6) / 2;
            params.height = (int) (1.0f * params.width * 240 / 180);
            coverImage.setImageResource(R.drawable.start_record);
        }

        @Override
        public void bind(MainVideoModel model) {
        }
    }

    @Override
    protected int getHeaderLayoutRes(int type) {
        return R.layout.user_video_header_item;
    }

    @Override
    protected BaseViewHolder<MainVideoModel> createHeaderHolder(int type, View itemView) {
        return new HeaderHolder(itemView);
    }

    @Override
    protected int getItemLayoutRes(int type) {
        return R.layout.user_video_item;
    }

    @Override
    protected BaseViewHolder<MainVideoModel> createItemHolder(int type, View itemView) {
        return new VideoHolder(itemView);
    }

    private void showVideoList() {
        refreshLayout.setVisibility(View.VISIBLE);
        if (noVideoView != null) {
            noVideoView.setVisibility(View.GONE);
        }
    }

    private void showNoVideoView() {
        // INVISIBLE keeps the refresh layout's space in the parent, unlike GONE.
        refreshLayout.setVisibility(View.INVISIBLE);
        ViewGroup parent = (ViewGroup) getView();
        if (parent == null) {
            return;
        }
        // The hint view is built once, so its him or her text reflects isHim only at first
        // display.
        if (noVideoView == null) {
            noVideoView = View.inflate(getContext(), R.layout.user_no_video_view, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            noVideoView.setLayoutParams(params);
            TextView noVideoHintText = (TextView) noVideoView.findViewById(R.id.no_video_hint_text);
            noVideoHintText.setText(getString(R.string.not_upload_video, getString(isHim ? R.string.him : R.string.her)));
        } else {
            // A view that still has a parent cannot be added again because addView would throw, so
            // it is detached first.
            ViewGroup exists = (ViewGroup) noVideoView.getParent();
            if (exists != null) {
                exists.removeView(noVideoView);
            }
        }
        parent.addView(noVideoView);
        noVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClickModel(View view, int pos, MainVideoModel data) {
        // For the header tile, isBlocked opens the recorder and returns true, so the header never
        // reaches the player.
        if (data != null && !isBlocked(data)) {
            if (!data.isNormalData()) {
                return;
            }
            // The data source, positioned at the clicked item, is handed to UserSession so the
            // watch screen can work from the same list.
            dataSource.setCurrentIndex(pos);
            UserSession.setVideoLoader(dataSource);
            // 观看页使用与当前相反的用户模式
            if (data != null) {
                // A userMode of 0 becomes 1; any other value becomes 0.
                data.setUserMode(userMode == 0 ? 1 : 0);
                data.setActiveTime(activeTime);
            }
            WatchSmallVideoActivity.start(getActivity(), data);
            // Sent after the watch screen is launched, keyed by the clicked video's id.
            VideoReporter.getInstance().reportLike(data.getVideoId());
        }
    }

    @Override
    protected void initRecyclerView(PullToRefreshRecyclerView recyclerView) {
        super.initRecyclerView(recyclerView);
        // Only pulling from the end is enabled, which loads further pages; there is no pull-down
        // refresh.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // EventBus throws if the same subscriber registers twice, so a repeated initRecyclerView
        // call is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public RequestParams buildPageParams(int page) {
        // accid is the account whose videos are listed; userid is the signed-in session account.
        RequestParams params = new RequestParams("page", page);
        params.put("accid", account);
        params.put("userid", UserSession.getAccid());
        return params;
    }

    @Override
    public void refresh() {
        // The URL is set again on every refresh, before loading starts.
        setUrl("https://www.app-server.example/dondon-video/miniVideo/getUserVideos");
        tryLoadData();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Only stores isHim, which chooses the him or her string in the empty-list hint.
     */
    public void setLoadFinished(boolean isHim) {
        this.isHim = isHim;
    }

    @Override
    public void onRangeChanged(boolean hasData, int pos, int count) {
        // Every range change is reported as a load-more completion, after the own list's record
        // tile is put first.
        insertExtraItems();
        onDataLoaded(true);
    }

    @Override
    protected boolean isBlocked(MainVideoModel data) {
        if (data.isHeader()) {
            SmallVideoRecordActivity.start(getActivity());
            return true;
        }
        return false;
    }

    public void setUserMode(int userMode) {
        this.userMode = userMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initRecyclerView.
        EventBus.getDefault().unregister(this);
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    @Override
    public void onDataLoaded(boolean isLoadMore) {
        // On the own list, any non-empty result is passed up as a load-more and the empty hint is
        // never shown; for example, 3 loaded items still go up with isLoadMore true.
        if(isSelf()){
            if(getDataSize() > 0){
                isLoadMore = true;
            }
        }else{
            // Another user's list switches between the grid and the hint according to whether the
            // data source is empty.
            if(dataSource.isEmpty()){
                showNoVideoView();
            }else{
                showVideoList();
            }
        }
        super.onDataLoaded(isLoadMore);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DynamicChangeEvent changeEvent) {
        // 动态变更（类型1）后重新加载
        if(changeEvent != null && changeEvent.getType() == 1){
            refreshIfSelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoReleaseEvent event) {
        // 发布视频后重新加载
        refreshIfSelf();
    }

    @Override
    public boolean hasHeader() {
        // The record tile appears only on the signed-in user's own list.
        return isSelf();
    }

    private void refreshIfSelf() {
        // Events arriving for another user's list are ignored; for the own list, the base state
        // and the data source are reset and the grid is made visible again.
        if(isSelf()){
            resetState();
            refreshLayout.setVisibility(View.VISIBLE);
            dataSource.reset();
        }
    }
}
