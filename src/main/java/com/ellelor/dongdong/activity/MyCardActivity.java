/*
 * Preview of the current user's own card. Each onResume fetches the user's last topic and binds a
 * MatchItem, built from the cached profile plus that topic, to a TopicMatchHolder. A button opens
 * the profile settings screen, and the refresh on resume shows any edits on return. The holder's
 * topic listener is registered in onCreate and unregistered in onDestroy.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.LastTopicInfo;
import com.ellelor.dongdong.model.MatchItem;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.viewholder.TopicMatchHolder;

import java.util.List;

public class MyCardActivity extends BaseTitleActivity {
    private TopicMatchHolder cardView;

    /**
     * Returns null when no current user is cached, and that null is passed on to bindMatchItem. A
     * null topic leaves the topic fields unset. The match type is always 4.
     */
    private MatchItem buildMatchItem(LastTopicInfo info) {
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        if (userInfo == null) {
            return null;
        }
        MatchItem matchItem = new MatchItem();
        matchItem.setProfession(userInfo.getProfession());
        matchItem.setAge(userInfo.getAgeValue());
        // Anchors (isAnchor not -1) show their star level; everyone else shows the regular user
        // level.
        int ulevel = userInfo.isAnchor != -1 ? userInfo.getStarLevel() : userInfo.getLevelValue();
        matchItem.setULevel(ulevel);
        matchItem.setAnchorStatus(userInfo.getIsAnchor());
        // 封面设置
        List<PhotoAlbum> albums = userInfo.getAlbums();
        String cover = pickCoverUrl(albums);
        matchItem.setCover(cover);
        // 会员类型
        matchItem.setVipType(userInfo.getVipType());
        // 用户ID
        matchItem.setAccid(userInfo.getAccid());
        // 性别
        matchItem.setGender(userInfo.getGender());
        // 名称
        matchItem.setNickName(userInfo.getNickName());
        // 地点
        matchItem.setPlace(userInfo.getPlace());
        // 话题相关
        if (info != null) {
            matchItem.setTopicId(info.getId());
            matchItem.setTopicComments(info.getCommentNum());
            matchItem.setTopicPraises(info.getPraiseNum());
            // 主题
            matchItem.setTopic(info.getTheme());
            matchItem.setTopicContent(info.getContent());
        }
        matchItem.setMatchType(4);

        return matchItem;
    }

    /**
     * Picks the first album flagged as cover, else the first album, and returns null for a null or
     * empty list. Example: [A, B(cover)] gives B's URL; [A, B] with no cover gives A's.
     */
    private String pickCoverUrl(List<PhotoAlbum> albums) {
        if (albums == null || albums.size() == 0) {
            return null;
        }
        for (PhotoAlbum photoAlbum : albums) {
            if (photoAlbum.isCover()) {
                return photoAlbum.getImgUrl();
            }
        }
        return albums.get(0).getImgUrl();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCardActivity.class);
        context.startActivity(intent);
    }

    private void loadLastTopic() {
        TopicApi.getUserLastTopic(new Callback<LastTopicInfo>() {
            @Override
            public void onSuccess(LastTopicInfo lastTopicInfo) {
                // The response can arrive after the activity is destroyed; binding then is
                // skipped.
                if (isDestroyedCompatible()) {
                    return;
                }
                cardView.bindMatchItem(buildMatchItem(lastTopicInfo));
            }

            // Failures are ignored, so the card keeps whatever it last showed.
            @Override
            public void onFailure(int i) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        setTitleText(getString(R.string.my_card));
        View fillProfileBtn = findViewById(R.id.fill_profile_btn);
        fillProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSettingInfoActivity.start(MyCardActivity.this, 2);
            }
        });

        cardView = new TopicMatchHolder(this, findViewById(R.id.my_card_view));
        cardView.registerTopicListener(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerTopicListener(true) call in onCreate.
        cardView.registerTopicListener(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so profile changes made in the settings screen appear when the
        // user comes back.
        loadLastTopic();
    }
}
