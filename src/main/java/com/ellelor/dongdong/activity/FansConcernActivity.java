/*
 * Lists either the user's fans or the people they follow, chosen by the "friend_type" extra, and
 * keeps that list current through FriendObservable. The adapter is built on the matching list from
 * FriendCache. A change notification for that list re-notifies the adapter and recomputes the
 * empty hint. Registration happens in onCreate and is undone in onDestroy. Tapping either the
 * avatar or the row opens the friend's profile.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.FriendListAdapter;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.model.DDFriend;
import com.netease.nim.uikit.friend.FriendObservable;

public class FansConcernActivity extends BaseTitleActivity implements FriendListAdapter.FriendClickListener, FriendObservable.OnFriendChangeListener {
    private TextView emptyHint;
    private ListView listView;
    private FriendListAdapter adapter;
    // 2: fans, 3: concerns
    private int friendType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        FriendObservable.getInstance().registerObserver(this,true);
        initViews();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Passing false removes the registration made in onCreate, so callbacks stop after the
        // activity is gone.
        FriendObservable.getInstance().registerObserver(this,false);
    }

    private void initViews() {
        emptyHint = (TextView) findViewById(R.id.list_empty_hint);
        // A missing extra defaults to fans. Any value other than 2 is treated as concerns.
        friendType = getIntent().getIntExtra("friend_type", 2);

        if(friendType == 2){
            setTitleText("我的粉丝");
            adapter = new FriendListAdapter(this, FriendCache.getInstance().getFans(), this);
        }else {
            setTitleText("我的关注");
            adapter = new FriendListAdapter(this, FriendCache.getInstance().getConcerns(), this);
        }
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        updateEmptyHint();
    }

    private void updateEmptyHint() {
        // Runs after setup and after each matching change notification. The hint text follows the
        // current friendType.
        if (adapter.getCount() > 0) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
            int hintRes;
            if(friendType == 2){
                hintRes = R.string.fans_empty_tip;
            }else {
                hintRes = R.string.concerns_empty_tip;
            }
            emptyHint.setText(hintRes);
        }
    }

    @Override
    public void onAvatarClick(DDFriend f) {
        // Avatar and row taps both open the profile with the same argument, 0.
        OtherSideInfoActivity.startWithFromView(this, f.getAccount(), 0);
    }

    @Override
    public void onFriendClick(DDFriend f) {
        OtherSideInfoActivity.startWithFromView(this, f.getAccount(), 0);
    }

    @Override
    public void onFriendsChanged() {

    }

    @Override
    public void onFansChanged() {
        // Only the list being shown reacts. Concern changes are handled in onConcernsChanged.
        if(friendType == 2){
            adapter.notifyDataSetChanged();
            updateEmptyHint();
        }
    }
    @Override
    public void onConcernsChanged() {
        if(friendType == 3){
            adapter.notifyDataSetChanged();
            updateEmptyHint();
        }
    }
}
