package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.fragment.UserVideoFragment;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.dialog.EvaluateDialog;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherSideInfoActivityTest {

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theProfileLoadsFromTheBackendAndTheUserIsFollowedFromIt() {
        OtherSideInfoActivity profile = ScreensTestSupport.open(OtherSideInfoActivity.class,
                new Intent().putExtra("friend_id", "u201"));
        TextView name = (TextView) profile.findViewById(R.id.middle_basic_nick_name_text);
        waitUntil(() -> name.getText().toString().equals("小雪"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // taps within 500 ms of the last are ignored
        TextView follow = (TextView) profile.findViewById(R.id.middle_basic_concern_text);
        follow.performClick();
        waitUntil(() -> Backend.store().has("follows", "u101", "u201"));
        waitUntil(() -> follow.getText().toString().equals(profile.getString(R.string.info_card_user_alreay_follow)));
    }

    @Test
    public void afterAFinishedCallHerPageOffersHerEvaluation() {
        Backend.store().list("calls").add(new JSONObject().fluentPut("accid", "u101").fluentPut("anchorId", "u201").fluentPut("duration", 90));
        OtherSideInfoActivity profile = ScreensTestSupport.open(OtherSideInfoActivity.class,
                new Intent().putExtra("friend_id", "u201"));
        String evaluate = profile.getString(R.string.anchor_evaluate, profile.getString(R.string.her));
        waitUntil(() -> profile.findViewById(R.id.impression_item) != null && ((TextView) profile.findViewById(R.id.impression_item)
                .findViewById(R.id.info_item_desc_txt)).getText().toString().contains(evaluate));

        profile.findViewById(R.id.impression_item).findViewById(R.id.info_item_desc_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EvaluateDialog);
        // its reasons come with the basic info; one still on its way when the backend stops fails into the next test
        waitUntil(() -> BasicInfoManager.getInstance().getBasicInfo() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_evaluate_ok).performClick();
        waitUntil(() -> Backend.store().find("evaluations", "targetId", "u201") != null);
        assertEquals("u101", Backend.store().find("evaluations", "targetId", "u201").getString("accid"));
    }

    @Test
    public void theVisitShowsInTheVisitedUsersRecentVisitors() {
        OtherSideInfoActivity profile = ScreensTestSupport.open(OtherSideInfoActivity.class,
                new Intent().putExtra("friend_id", "u201"));
        TextView name = (TextView) profile.findViewById(R.id.middle_basic_nick_name_text);
        waitUntil(() -> name.getText().toString().equals("小雪"));

        ScreensTestSupport.logIn("13900000001");
        RecentVisitorActivity visitors = ScreensTestSupport.open(RecentVisitorActivity.class);
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.recent_saw_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void herVideoTabListsHerOwnVideos() {
        OtherSideInfoActivity profile = ScreensTestSupport.open(OtherSideInfoActivity.class,
                new Intent().putExtra("friend_id", "u201"));
        TextView name = (TextView) profile.findViewById(R.id.middle_basic_nick_name_text);
        waitUntil(() -> name.getText().toString().equals("小雪"));

        ((ViewGroup) profile.findViewById(R.id.user_info_tab_label_view)).getChildAt(1).performClick();
        waitUntil(() -> videoList(profile) != null && videoList(profile).getAdapter().getItemCount() == 1);
        RecyclerView list = videoList(profile);
        waitUntil(() -> list.getChildCount() == 1);
        TextView plays = (TextView) list.getChildAt(0).findViewById(R.id.play_times);
        org.junit.Assert.assertEquals("35", plays.getText().toString()); // her seeded video 31, not the viewer's
    }

    private static RecyclerView videoList(OtherSideInfoActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserVideoFragment && f.getView() != null) {
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.recycler_view)).getRefreshableView();
            }
        }
        return null;
    }
}
