/*
 * Shows the invite reward totals (reward amount and number of invited friends), two tabs for
 * reward ranking and invited friends in a ViewPager, and a button that shares an invite. onCreate
 * sets the title, builds the views, then requests the totals. The share button fetches share info
 * on demand and fills in a logo before opening ShareDialog. The title's right text opens the rules
 * page with from=1.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.MainPagerAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.fragment.InviteFriendsFragment;
import com.ellelor.dongdong.fragment.RewardRankingFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.model.ShareInfoModel;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteRewardActivity extends BaseTitleActivity implements View.OnClickListener{
    private TabLayout.Tab rewardRankingTab;
    private TabLayout.Tab friendsTab;
    /**
     * fragments and tabTitles are parallel lists: index 0 is the ranking and index 1 the friends
     * list. The pager adapter reads both by index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Chooses a logo by falling back in order: the server logo if non-empty, then the first album
     * image if it has a URL, then the avatar. Example: an empty logo with albums [a.jpg, b.jpg]
     * gives a.jpg. If the first album's URL is empty, the result is the avatar even when later
     * albums have URLs.
     */
    private String pickShareLogo(String albumUrl, DDUserInfo userInfo) {
        if (TextUtils.isEmpty(albumUrl)) {
            final List<PhotoAlbum> albums = userInfo.getAlbums();
            if (albums != null && albums.size() > 0 && !TextUtils.isEmpty(albums.get(0).getImgUrl())) {
                albumUrl = albums.get(0).getImgUrl();
            } else {
                albumUrl = userInfo.getAvatar();
            }
        }
        return albumUrl;
    }

    private TextView rewardCountText,friendsNumText;

    /**
     * Both text views are looked up in initViews, which onCreate runs before loadIncome,
     * so they exist when the reply arrives.
     */
    private void setCounts(int totalRewardAmount,int totalFriendsNum){
        rewardCountText.setText(String.valueOf(totalRewardAmount));
        friendsNumText.setText(String.valueOf(totalFriendsNum));
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InviteRewardActivity.class);
        activity.startActivity(intent);
    }

    private void initTitle() {
        setTitleText(getString(R.string.invite_reward));
        setRightText(getString(R.string.invite_rule));
        setRightTextColor(ContextCompat.getColor(this,R.color.mq_color_a6a6a6));
    }

    private void initViews() {
        rewardCountText = (TextView) findViewById(R.id.invite_reward_count_text);
        friendsNumText = (TextView) findViewById(R.id.invite_friends_num_text);
        findViewById(R.id.invite_friends_btn).setOnClickListener(this);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.invite_tab_view);
        ViewPager vpContent = (ViewPager) findViewById(R.id.invite_view_pager);

        fragments.add(new RewardRankingFragment());
        tabTitles.add(getString(R.string.reward_ranking));
        fragments.add(new InviteFriendsFragment());
        tabTitles.add(getString(R.string.user_invite_friends_num));

        rewardRankingTab = tabLayout.newTab();
        rewardRankingTab.setText(tabTitles.get(0));
        // Passing true makes the ranking tab the initially selected one.
        tabLayout.addTab(rewardRankingTab, true);
        friendsTab = tabLayout.newTab();
        friendsTab.setText(tabTitles.get(1));
        tabLayout.addTab(friendsTab);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        vpContent.setAdapter(adapter);
        // Links the tabs and the pager so that selecting a tab changes the page and swiping
        // changes the tab.
        tabLayout.setupWithViewPager(vpContent);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down while swiping between
        // them.
        vpContent.setOffscreenPageLimit(2);
    }

    private void loadIncome() {
        ServerApi2.getInviteIncome(new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result == null){
                    return;
                }
                // getIntValue gives 0 for an absent key, so a missing field shows "0".
                int income = result.getIntValue("income");
                int inviteNum = result.getIntValue("num");
                setCounts(income,inviteNum);
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showToast(InviteRewardActivity.this,R.string.fetch_data_error);
            }
        });
    }

    private void shareInvite() {
        final DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        // Checked before the request because pickShareLogo reads this user's albums and avatar.
        // With no current user, a tap does nothing.
        if (userInfo == null) {
            return;
        }
        ServerApi2.getWechatShare(new Callback<ShareInfoModel>() {
            @Override
            public void onSuccess(ShareInfoModel infoModel) {
                if (infoModel == null) {
                    return;
                }
                String albumUrl = infoModel.getLogo();
                String shareLogo = pickShareLogo(albumUrl, userInfo);
                // Replaces the logo on the returned model before the dialog receives it.
                infoModel.setLogo(shareLogo);
                new ShareDialog(InviteRewardActivity.this, infoModel).show();
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showToast(InviteRewardActivity.this,R.string.fetch_data_error);
            }
        });
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(this,InviteEntranceActivity.class);
        // from=1 makes InviteEntranceActivity hide its button that leads back to this screen.
        intent.putExtra("from",1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.invite_friends_btn){
            shareInvite();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_reward);
        initTitle();
        initViews();
        loadIncome();
    }
}
