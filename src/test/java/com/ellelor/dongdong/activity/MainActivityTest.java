package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.FateCardDialog;
import com.ellelor.dongdong.fragment.UserVideoFragment;
import com.ellelor.dongdong.model.ExposureModel;
import com.ellelor.dongdong.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.netease.nimlib.sdk.NimCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * The main screen's back key: the first press only warns, a second one within a second leaves.
 * Logged in as 小明: the server's fate-card and comment notices, and the anchors shown in the
 * 推荐 grid reported when the user leaves; 推荐's banner when its answer comes after the list; a
 * scoreboard ranking with fewer than three anchors. Logged in as 小雪: her hearts and her own
 * videos from the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        // The app's database (a static) outlives a test: the anchors an earlier test showed are not this one's.
        UserSession.getDbHelper().getWritableDatabase().delete("ExposureModel", null, null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ScreensTestSupport.closeAll();
        System.clearProperty("dongdong.server");
    }

    private MainActivity open() {
        MainActivity.launch(RuntimeEnvironment.getApplication(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void backTwiceToLeave() {
        MainActivity main = open();

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.quit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFateCardNoticeShowsTheUnreadDialog() {
        ScreensTestSupport.logIn("13800000001");
        MainActivity main = open();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        NimCloud.receiveCustomNotification("sys", "u101", "{\"id\":8001,\"data\":{\"number\":3,\"sendTime\":\"" + now + "\"}}");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FateCardDialog);
        assertEquals(main.getString(R.string.receive_fate_card, 3),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aCommentNoticeMarksTheMineTab() {
        ScreensTestSupport.logIn("13800000001");
        MainActivity main = open();
        View badge = ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).findViewById(R.id.tab_indicator);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        NimCloud.receiveCustomNotification("u201", "u101", "{\"id\":1006,\"data\":{}}");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theAnchorsShownAreReportedWhenTheUserLeaves() {
        ScreensTestSupport.logIn("13800000001");
        MainActivity main = open();
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        waitUntil(() -> localExposures() == 3);
        controller.pause().stop();
        waitUntil(() -> Backend.store().list("exposures").size() == 3 && localExposures() == 0);
        assertEquals("[u201, u202, u203]", Backend.store().where("exposures", x -> x.getIntValue("display") == 1).stream()
                .map(x -> x.getString("accid")).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void aBannerThatComesAfterTheListShowsItsPageThatOpensTheInviteRules() {
        JSONArray banners = Backend.store().list("banners");
        List<Object> published = new ArrayList<>(banners);
        banners.clear();
        ScreensTestSupport.logIn("13800000001");
        MainActivity main = open();
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        waitUntil(() -> localExposures() == 3);
        // The banners come now: 推荐's page, gone at 免费, is made anew on the way back and fetches them after its list is drawn.
        banners.addAll(published);
        ViewGroup tabs = main.findViewById(R.id.find_tabs_layout);
        for (int tab : new int[] {1, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.user_banner)).getChildAt(0);
        waitUntil(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        assertEquals(InviteEntranceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> Backend.store().where("bannerBehaviors", b -> b.getIntValue("type") == 2).size() == 1);
    }

    @Test
    public void aScoreboardRankingWithFewerThanThreeAnchorsStillShowsItsHeader() {
        Backend.store().user("u203").put("isAnchor", -1);
        Backend.store().find("tabs", "tabKey", "ph").put("tabFormat", 3);
        MainActivity main = open();
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(0).performClick();
        ViewGroup tabs = main.findViewById(R.id.find_tabs_layout);
        waitUntil(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(3).performClick();
        waitUntil(() -> main.findViewById(R.id.third_item) != null && main.findViewById(R.id.third_item).isShown());
        assertEquals("", ((TextView) main.findViewById(R.id.third_item).findViewById(R.id.anchor_name)).getText().toString());
    }

    @Test
    public void herMineTabShowsHerHeartsAndHerOwnVideosAfterTheRecordTile() {
        ScreensTestSupport.logIn("13900000001");
        MainActivity main = open();
        ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_love_layout) != null && "88".equals(((TextView) main
                .findViewById(R.id.mine_love_layout).findViewById(R.id.info_item_title_text)).getText().toString()));

        main.findViewById(R.id.mine_basic_info_layout).performClick();
        UserActivity profile = ScreensTestSupport.open(UserActivity.class, shadowOf(main).getNextStartedActivity());
        waitUntil(() -> videoList(profile) != null && videoList(profile).getAdapter().getItemCount() == 2);
        RecyclerView list = videoList(profile);
        assertEquals(R.layout.user_video_header_item, list.getAdapter().getItemViewType(0));
        assertEquals(R.layout.user_video_item, list.getAdapter().getItemViewType(1));
    }

    private static RecyclerView videoList(UserActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserVideoFragment && f.getView() != null) {
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.recycler_view)).getRefreshableView();
            }
        }
        return null;
    }

    private static int localExposures() {
        return CupboardFactory.cupboard().withDatabase(UserSession.getDbHelper().getReadableDatabase())
                .query(ExposureModel.class).list().size();
    }
}
