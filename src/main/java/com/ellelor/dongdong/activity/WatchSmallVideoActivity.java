/*
 * Plays one short video, passed in the intent, in an AnchorVideoFragment hosted by a pager. It can
 * page to neighbouring videos through the PagedDataLoader kept in UserSession. The buttons scroll
 * the pager, set fromPosition and targetPosition, and post a delayed task; that task asks the
 * loader for the next or previous entry, shows it, and recomputes which scroll directions
 * DDViewPager allows. switching blocks new button presses until the fragment reports
 * onVideoLoaded. finish unregisters from the loader and clears it from UserSession.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.fragment.AnchorVideoFragment;
import com.ellelor.dongdong.main.PagedDataLoader;
import com.ellelor.dongdong.model.MainVideoModel;
import com.ellelor.dongdong.view.DDViewPager;
import com.ellelor.dongdong.view.swipe.SwipeBackActivity;
import com.ellelor.dongdong.view.swipe.SwipeBackLayout;

import java.util.ArrayList;

public class WatchSmallVideoActivity extends NimBaseActivity implements View.OnClickListener, AnchorVideoFragment.VideoPageHost, PagedDataLoader.Listener,SwipeBackActivity {
    /**
     * Intent keys. start puts only VIDEO_MODEL, so videoUrl is null when launched through it.
     */
    private static String EXTRA_VIDEO_URL = "VIDEO_URL";
    private static String EXTRA_PREVIEW_FLAG = "PREVIEW_FLAG";
    private static String EXTRA_VIDEO_MODEL = "VIDEO_MODEL";
    private static String EXTRA_VIEW_TYPE = "VIEW_TYPE";
    private String videoUrl;

    private PagedDataLoader videoController;
    private WatchSmallVideoActivity.FragmentAdapter pagerAdapter;
    private DDViewPager viewPager;
    private ArrayList<Fragment> fragments = null;
    private int targetPosition;
    private int fromPosition;
    /**
     * True from a button press until onVideoLoaded; while it is set, checkAndLockScroll rejects
     * further presses.
     */
    private boolean switching;
    /**
     * When set, getCurrentVideo and preloadCurrentVideo return without touching the loader, and
     * both scroll directions stay locked.
     */
    private boolean videoUnavailable;
    private Handler handler = new Handler();
    private SwipeBackLayout swipeLayout;

    /**
     * The fragment is picked by current item modulo 3. After showing a video, the scroll lock is
     * recomputed from the loader's new position, which undoes the lock from checkAndLockScroll.
     */
    Runnable loadVideoTask = new Runnable() {
        @Override
        public void run() {
            MainVideoModel mv = getCurrentVideo();
            if (mv != null) {
                ((AnchorVideoFragment) fragments.get(viewPager.getCurrentItem() % 3)).showVideo(mv);
            }
            updateScrollLock();
        }
    };

    public static void start(Context context, MainVideoModel videoModel) {
        Intent intent = new Intent(context, WatchSmallVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_MODEL, videoModel);
        context.startActivity(intent);
    }

    private void initController() {
        // Reads the shared loader kept in UserSession; registering makes this activity receive its
        // load callbacks.
        videoController = UserSession.getVideoLoader();
        // Paging between videos stays locked even when a loader is present.
        videoUnavailable = true;
        if (videoController == null) {
            videoUnavailable = true;
            return;
        }
        videoController.registerListener(this, true);
    }

    private void initPager() {

        fragments = new ArrayList<Fragment>();
        AnchorVideoFragment videoFragment = new AnchorVideoFragment();
        fragments.add(videoFragment);
        // The adapter receives this same list, so the loader callbacks and the adapter see the
        // same fragment instances.
        pagerAdapter = new WatchSmallVideoActivity.FragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager = (DDViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        targetPosition = 0;
        fromPosition = targetPosition;
        viewPager.setCurrentItem(targetPosition);
    }

    private void updateScrollLock() {
        // Right scrolling is disabled at the loader's start and left scrolling at its end. An
        // unavailable loader disables both.
        if (videoUnavailable) {
            viewPager.setRightScrollble(false);
            viewPager.setLeftScrollble(false);
        } else {
            if (videoController.isAtStart()) {
                viewPager.setRightScrollble(false);
            } else {
                viewPager.setRightScrollble(true);
            }

            if (videoController.isAtEnd()) {
                viewPager.setLeftScrollble(false);
            } else {
                viewPager.setLeftScrollble(true);
            }
        }
    }



    /**
     * Removing the pending task before posting means repeated presses cause one load, 200 ms after
     * the last.
     */
    private void scheduleVideoLoad() {
        pagerAdapter.notifyDataSetChanged();
        handler.removeCallbacks(loadVideoTask);
        handler.postDelayed(loadVideoTask, 200);
    }

    private MainVideoModel getCurrentVideo() {
        if (videoUnavailable) {
            return null;
        }

        // The direction comes from the last button press: a target at or after the origin calls
        // next, a smaller one calls previous. For example, goto_first at item 0 sets from 0 and
        // target -1, so previous is used.
        if (targetPosition >= fromPosition) {
            return (MainVideoModel) videoController.next();
        } else {
            return (MainVideoModel) videoController.previous();
        }
    }

    /**
     * Runs on loader callbacks. It takes the next entry and shows it in the fragment for
     * targetPosition, and does nothing when the loader returns null.
     */
    private void preloadCurrentVideo() {
        if (videoUnavailable) {
            return;
        }
        MainVideoModel mv = (MainVideoModel) videoController.next();
        if (mv == null) {
            return;
        }
        ((AnchorVideoFragment) fragments.get(targetPosition % 3)).showVideo(mv);
    }

    // Returns true while a switch is already in progress; otherwise locks scrolling and starts one.
    private boolean checkAndLockScroll() {
        if (switching) {
            return true;
        }

        switching = true;
        viewPager.setRightScrollble(false);
        viewPager.setLeftScrollble(false);
        return false;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeLayout;
    }

    @Override
    public void onBarVisibilityChanged(int visibility) {
        // The lock is recomputed whenever the bar is not GONE.
        if (visibility != View.GONE) {
            updateScrollLock();
        }
    }

    @Override
    public void onLoadFailed(int resId, String errorMsg) {

    }

    @Override
    public void onLoadFinished(boolean registered) {

        // Both a finished load and appended data go through preloadCurrentVideo.
        preloadCurrentVideo();
    }

    @Override
    public void onDataChanged(boolean dataAppended, int firstLoadedIdx, int loadedCount) {

        preloadCurrentVideo();
    }

    private class FragmentAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments = null;

        FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int index) {
            // Indices wrap modulo 3 onto the stored fragments. The count is the list size, which
            // initPager sets to one.
            return this.fragments.get(index % 3);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged in scheduleVideoLoad replace the pages
            // rather than keep them.
            return POSITION_NONE;
        }
    }

    @Override
    public SwipeBackActivity getPreSwipeBackActivity() {
        // No previous swipe-back screen is linked, but swipe back is always allowed.
        return null;
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    public boolean isNavigationBlocked() {
        // Short-circuit order means the loader is not queried when videoUnavailable is true.
        return videoUnavailable || videoController.isAtStart() || videoController.isAtEnd();
    }

    @Override
    public void finish() {
        // initController registers with any loader, so every loader is left here
        if (videoController != null) {
            videoController.registerListener(this, false);
        }
        // The shared loader is cleared from UserSession on every finish, even when none was
        // registered.
        UserSession.setVideoLoader(null);
        super.finish();
    }

    @Override
    public void onVideoDeleted() {
        if (videoUnavailable) {
            finish();
            return;
        }
        // At the end of the list the screen closes, and the loader is still told to remove the
        // current entry.
        if (videoController.isAtEnd()) {
            finish();
        }

        videoController.removeCurrent();
    }

    @Override
    public void onVideoLoaded() {
        // The fragment calls this when a video is ready, which lets the buttons start another
        // switch.
        switching = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_first:
                if (checkAndLockScroll()) {
                    return;
                }
                // The origin and target are set before scrolling, so the delayed task can read the
                // direction. The scroll is one screen width.
                fromPosition = viewPager.getCurrentItem();
                targetPosition = viewPager.getCurrentItem() - 1;
                viewPager.scrollBy(-getWindowManager().getDefaultDisplay().getWidth(), 0);
                scheduleVideoLoad();
                break;
            case R.id.goto_last:
                if (checkAndLockScroll()) {
                    return;
                }
                fromPosition = viewPager.getCurrentItem();
                // A forward press targets the next item; getCurrentVideo then asks the loader for
                // next.
                targetPosition = viewPager.getCurrentItem() + 1;
                viewPager.scrollBy(getWindowManager().getDefaultDisplay().getWidth(), 0);
                scheduleVideoLoad();
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_small_video_watch);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);

        // The loader state must be known before updateScrollLock runs, and initPager must create
        // viewPager before it is used there.
        initController();
        initPager();
        updateScrollLock();
        // The intent's model is shown in fragment 0 after a 200 ms post rather than directly, so
        // it runs after onCreate returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AnchorVideoFragment) fragments.get(0)).showVideo((MainVideoModel) getIntent().getSerializableExtra(EXTRA_VIDEO_MODEL));
            }
        }, 200);

        // Transparent window and decor backgrounds leave the swipe-back layout as the only visible
        // backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        getWindow().getDecorView().setBackgroundColor(0x0);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setLayoutParams(params);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe layout built in onCreate is attached here, after the content view exists.
        swipeLayout.attachToActivity(this);
    }
}
