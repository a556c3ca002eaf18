/*
 * Shows a paged grid of users who sent flowers, for either a topic or a video, loading from
 * TopicApi or AnchorApi depending on the isInVideo extra. onCreate reads the extras and loads the
 * first page. Pulling at the bottom calls onRefresh, which moves to the next page and loads again
 * while fewer rows are held than numCount. Both success paths turn the response rows into
 * FlowerInfo entries, append them to the shared flowerList, and let updateView refresh the title
 * and adapter. If a pull-triggered load fails, page is stepped back so the next pull asks for the
 * same page again.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.FlowerAdapter;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.model.FlowerInfo;
import com.ellelor.dongdong.model.FlowerListForVideoInfo;
import com.ellelor.dongdong.model.FlowerListInfo;
import com.ellelor.dongdong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowerListActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener<RecyclerView>{
    private PullToRefreshRecyclerView refreshLayout;
    private FlowerAdapter adapter;
    /**
     * Filled page by page and never cleared, so each load appends to it and the adapter always
     * gets the full list.
     */
    private List<FlowerInfo> flowerList = new ArrayList<>();
    private String topicId;
    /**
     * Expected total from the caller; it is shown in the title and is the stop point onRefresh
     * checks before asking for another page.
     */
    private int numCount;
    private boolean isInVideo;
    private TextView titleText;
    /**
     * 1-based page index sent with each request; it goes up before a pull-triggered load and back
     * down if that load fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_list);
        setTitleText(getString(R.string.mine_flower_activity));
        topicId = getIntent().getStringExtra("topicId");
        numCount = getIntent().getIntExtra("numCount",0);
        isInVideo = getIntent().getBooleanExtra("isInVideo",false);
        initViews();
        // The first load passes refresh=false, so its success or failure does not touch the pull
        // footer.
        if (isInVideo){
            loadVideoFlowers(false);
            return;
        }
        loadTopicFlowers(false);
    }

    private void initViews() {
        titleText = (TextView)findViewById(R.id.flower_all_text);
        refreshLayout = (PullToRefreshRecyclerView)findViewById(R.id.refresh_recycler_view);
        // Only a pull at the end of the list triggers onRefresh, which this screen uses to load
        // more.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLayout.setOnRefreshListener(this);
        adapter = new FlowerAdapter(this, new FlowerAdapter.FlowerAdapterCallback() {
        });
        adapter.setClickListener(new FlowerAdapter.OnFlowerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips clicks whose position is past the end of the list.
                if (flowerList.size() > position){
                    OtherSideInfoActivity.start(FlowerListActivity.this, flowerList.get(position).getAccId());
                }
            }
        });
        refreshLayout.getRefreshableView().setAdapter(adapter);
        // Seven cells per row; auto-measure lets the RecyclerView size itself to its content
        // inside the pull layout.
        refreshLayout.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 7){
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        });
        refreshLayout.getRefreshableView().addItemDecoration(new SpaceItemDecoration(3));
    }

    private void loadTopicFlowers(final boolean refresh){
        TopicApi.getFlowerList(topicId, page,new JsonResponseCallback<FlowerListInfo>(){

            @Override
            public void onSuccess2(FlowerListInfo info) {
                FlowerListActivity.this.handleList(info,refresh);
            }

            @Override
            public void onFailure(int code, String reason) {
                // Only a pull-triggered load advanced page, so only then is it rolled back: a
                // failure on page 3 returns page to 2, and the next pull asks for 3 again. The
                // page never goes below 1.
                if (refresh){
                    if (page > 1){
                        page --;
                    }
                    refreshLayout.onRefreshComplete();
                }
            }
        });
    }

    private void loadVideoFlowers(final boolean refresh){
        AnchorApi.getFlowerList(topicId, page, new JsonResponseCallback<FlowerListForVideoInfo>() {

            @Override
            public void onSuccess2(FlowerListForVideoInfo info) {
                FlowerListActivity.this.handleVideoList(info,refresh);
            }

            @Override
            public void onFailure(int code, String reason) {
                if (refresh){
                    if (page > 1){
                        page --;
                    }
                    refreshLayout.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Topic responses identify each sender by getSenderId, while handleVideoList reads getAccid;
     * otherwise the two methods do the same work.
     */
    private void handleList(FlowerListInfo listInfo,boolean refresh){
        if (listInfo != null){
            // A reported total of 0 returns before updateView, so nothing is added and the title
            // is not set; only the footer is closed.
            if (listInfo.getNumber() == 0) {
                if (refresh) refreshLayout.onRefreshComplete();
                return;
            }
            int allCount = listInfo.getNumber();
            // Copies the account id, avatar and count of each response row into a new FlowerInfo
            // appended to the shared list.
            for (int i = 0; i < listInfo.getList().size(); i++){
                FlowerInfo info = new FlowerInfo();
                info.setAccId(listInfo.getList().get(i).getSenderId());
                info.setAvatar(listInfo.getList().get(i).getAvatar());
                info.setNum(listInfo.getList().get(i).getNum());
                flowerList.add(info);
            }
            updateView(allCount,refresh);
        }
    }

    private void handleVideoList(FlowerListForVideoInfo listInfo,boolean refresh){
        if (listInfo != null){
            if (listInfo.getNumber() == 0) {
                if (refresh) refreshLayout.onRefreshComplete();
                return;
            }
            int allCount = listInfo.getNumber();
            for (int i = 0; i < listInfo.getList().size(); i++){
                FlowerInfo info = new FlowerInfo();
                info.setAccId(listInfo.getList().get(i).getAccid());
                info.setAvatar(listInfo.getList().get(i).getAvatar());
                info.setNum(listInfo.getList().get(i).getNum());
                flowerList.add(info);
            }
            updateView(allCount,refresh);
        }
    }

    private void updateView(int allCount,boolean refresh){
        // The title is filled with the server total and the caller's numCount, for example 12 and
        // 40.
        titleText.setText(getString(R.string.activity_flower_title,allCount,numCount));
        adapter.setFlowers(flowerList);
        adapter.notifyDataSetChanged();
        if (refresh){
            refreshLayout.onRefreshComplete();
            // After the footer closes, a scroll of 100 px after a 100 ms delay nudges the grid so
            // the newly appended rows move into view.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.getRefreshableView().scrollBy(0, 100);
                }
            }, 100);
        }
    }


    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void start(Activity activity, String topicId,int numCount,boolean isInVideo) {
        Intent intent = new Intent(activity, FlowerListActivity.class);
        intent.putExtra("topicId",topicId);
        intent.putExtra("numCount",numCount);
        intent.putExtra("isInVideo",isInVideo);
        activity.startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (page == 0){
            if (isInVideo){
                loadVideoFlowers(true);
                return;
            }
        }else {
            // Once the held rows reach numCount, only the footer is closed and no request is sent:
            // with numCount 40 and 40 rows held, nothing is loaded.
            if (flowerList == null || flowerList.size() >= numCount) {
                refreshLayout.onRefreshComplete();
                return;
            }
            // The page is advanced before the request; the failure callbacks undo this step.
            page++;
            if (isInVideo){
                loadVideoFlowers(true);
                return;
            }
        }
        loadTopicFlowers(true);
    }

    /**
     * Each cell gets half the spacing on the left and half on the right, so two neighbours
     * together are one full spacing apart. The top gets twice the spacing and the bottom gets
     * none. For example, a spacing of 6 px gives 3 px on each side and 12 px on top.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        SpaceItemDecoration(int dp) {
            spacing = DensityUtils.dpToPx(FlowerListActivity.this, dp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing / 2;
            outRect.bottom = 0;
            outRect.top = spacing * 2;
            outRect.right = spacing / 2;
        }
    }
}
