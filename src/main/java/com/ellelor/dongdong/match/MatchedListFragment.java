/*
 * Shows a two-column grid of matched users, loaded page by page with the page number and current
 * account id. Card taps go through handleItemClick to a topic or profile, a match request, a chat
 * or a video call; each action first deletes the stored match messages for that user. Items are
 * removed when custom notification 1005 carries their contactId, or when a recent contact is
 * deleted. Both listeners are added in onActivityCreated and dropped in onDestroy. Subclasses tag
 * inserted items with a match type.
 */
package com.ellelor.dongdong.match;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.ThemeDetailActivity;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.SpeedMatchApi;
import com.ellelor.dongdong.main.BaseListFragment;
import com.ellelor.dongdong.main.match.MatchUtils;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.model.AddMatchResult;
import com.ellelor.dongdong.model.BaseMainData;
import com.ellelor.dongdong.model.BaseMatchItem;
import com.ellelor.dongdong.model.MatchedItem;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.netease.nim.uikit.event.RecentContactDeleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchedListFragment extends BaseListFragment {

    /**
     * The extra string must be a JSON object; its contactId field names the item to remove.
     */
    private CustomNotificationManager.CustomNotificationListener notificationListener
            = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String data, String extra) {
            com.orhanobut.logger.Logger.d("data:" + extra, new Object[0]);
            JSONObject object = JSON.parseObject(extra);
            String contactId = object.getString("contactId");

            removeMatchedItem(contactId);
        }
    };

    public MatchedListFragment() {
        super(MatchedItem.class);
    }

    /**
     * Even positions (left column) get half the spacing on the left, odd ones on the right; inner
     * edges get none. Example: spacing 31 px gives halfSpacing 15.
     */
    private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;
        private final int halfSpacing;

        private GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            halfSpacing = this.spacing / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int viewPosition = parent.getChildAdapterPosition(view);

            if (viewPosition % 2 == 0) {
                outRect.left = halfSpacing;
                outRect.right = 0;
            } else {
                outRect.right = halfSpacing;
                outRect.left = 0;
            }
        }
    }

    /**
     * Finds the item by indexOf with a probe carrying only the account id, so it matches only if
     * MatchedItem's equals treats the probe as equal.
     */
    private void removeMatchedItem(String accid) {
        MatchedItem removedItem = new MatchedItem();
        removedItem.setAccid(accid);
        int index = dataSource.getItems().indexOf(removedItem);
        dataSource.removeItem(index);
    }

    /**
     * Non-normal items are skipped. Failure code 5001 gets the limit toast with the allowed count,
     * other failures a generic one; success marks the item as a successful match and redraws its
     * row.
     */
    private void addMatch(int position, MatchedItem item) {

        if (!item.isNormalData()) {
            return;
        }

        clearUnreadFlag(position, item);

        SpeedMatchApi.addSpeedMatch(item.getAccid(), new JsonResponseCallback<AddMatchResult>() {
            @Override
            public void onFailure(int responseCode, String errString) {
                if (responseCode == 5001) {
                    ToastUtils.showSingleLineToast(getContext(), getString(R.string.match_max_limit_toast, MatchUtils.getSpeedNum()));
                } else {
                    ToastUtils.showToast(getContext(), R.string.match_failed);
                }
            }

            @Override
            public void onSuccess2(AddMatchResult data) {
                item.setMatchType(BaseMatchItem.MATCH_TYPE_MATCH_SUCCESS);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Empty hook reached through onItemSelected.
     */
    public void onItemClick(int position, MatchedItem item) {

    }

    /**
     * Routes by the id of the tapped child view; other ids do nothing.
     */
    public void handleItemClick(View v, int position, MatchedItem item) {
        switch (v.getId()) {
            case R.id.card_top_layout:
                onCardClick(position, item);
                break;

            case R.id.match_btn:
                addMatch(position, item);
                break;

            case R.id.message_btn:
                onMessageClick(position, item);
                break;

            case R.id.video_btn:
                onVideoClick(position, item);
                break;
        }
    }

    /**
     * Cards of type 2 do nothing; a card with a topic id opens the topic, otherwise the user's
     * profile.
     */
    private void onCardClick(int position, MatchedItem item) {
        if (item.isNormalData()) {
            if (item.getCardType() == 2) {
                return;
            }

            clearUnreadFlag(position, item);
            if (!TextUtils.isEmpty(item.getTopicId())) {
                ThemeDetailActivity.startForResult(getActivity(), item.getTopicId());
            } else {
                OtherSideInfoActivity.start(getContext(), item.getAccid());
            }
        }
    }

    private void onMessageClick(int position, MatchedItem item) {

        if (!item.isNormalData()) {
            return;
        }

        clearUnreadFlag(position, item);
        SessionHelper.openP2PSession(getContext(), item.getAccid());
    }

    private void onVideoClick(int position, MatchedItem item) {
        if (!item.isNormalData()) {
            return;
        }

        clearUnreadFlag(position, item);
        VideoCallUtils.startVideoCallById(getContext(), item.getAccid(), (VideoCallUtils.CallResultListener) null);
    }

    /**
     * The row is redrawn only when at least one stored message was deleted.
     */
    private void clearUnreadFlag(int position, MatchedItem item) {
        int deletedCount = MessageDbUtils.deleteMatchMessages(item.getAccid(), item.getMatchResultType());
        if (deletedCount > 0) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemSelected(int position, BaseMainData item) {
        onItemClick(position, (MatchedItem) item);
    }

    @Override
    public void onItemClick(View v, int position, BaseMainData item) {
        handleItemClick(v, position, (MatchedItem) item);
    }

    @Override
    protected void initRecyclerView(PullToRefreshRecyclerView refreshLayout) {
        // Two columns with 10 dp spacing converted to pixels.
        GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 2);
        refreshLayout.getRefreshableView().setLayoutManager(gridLayout);
        refreshLayout.getRefreshableView().setHasFixedSize(true);

        GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(DensityUtils.dpToPx(getContext(), 10f));
        refreshLayout.getRefreshableView().addItemDecoration(spacing);
    }

    public MatchedItem createItem(int position) {
        // Returns null, so getData gives null for every position.
        return null;
    }

    @Override
    protected int getHeaderLayoutRes(int headerIndex) {
        return 0;
    }

    /**
     * Headers would use the card holder too, though hasHeader is false.
     */
    @Override
    protected BaseViewHolder<MatchedItem> createHeaderHolder(int headerIndex, View root) {
        return new MatchedCardViewHolder(root);
    }

    @Override
    protected int getItemLayoutRes(int itemViewType) {
        return R.layout.matched_card_item;
    }

    @Override
    protected BaseViewHolder<MatchedItem> createItemHolder(int itemViewType, View root) {
        return new MatchedCardViewHolder(root);
    }

    @Override
    public BaseMainData getData(int position) {
        return createItem(position);
    }

    @Override
    public void loadPage(int targetPage) {
        // Negative targets are ignored; the layout is a GridLayoutManager, which extends
        // LinearLayoutManager, so the cast holds.
        if (targetPage >= 0) {
            RecyclerView recyclerView = refreshLayout.getRefreshableView();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Puts item targetPage + 1 at the bottom of the list, just above the footer.
            layoutManager.scrollToPositionWithOffset(targetPage + 1, recyclerView.getHeight() - refreshLayout.getFooterSize() + recyclerView.getPaddingBottom());
        }
    }

    @Override
    public void onDataLoaded(boolean success) {
        super.onDataLoaded(success);

        // Runs after the base update, so an empty list shows the empty-data view.
        if (getDataSize() == 0) {
            showError(getString(R.string.match_data_empty), "", R.drawable.no_match_data);
        }
    }

    @Override
    protected boolean allowEmptyState() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected int getExtraItemCount() {
        return 0;
    }

    @Override
    protected com.loopj.android.http.RequestParams buildPageParams(int page) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("page", page);
        params.add("accid", UserSession.getAccid());
        return params;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CustomNotificationManager.getInstance().updateListener(1005,
                notificationListener, true);

        // The check keeps a second onActivityCreated on the same instance from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CustomNotificationManager.getInstance().updateListener(1005,
                notificationListener, false);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecentContactDeleteEvent event) {
        removeMatchedItem(event.getContactId());
    }
}
