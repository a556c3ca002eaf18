package com.ellelor.dongdong.viewpager;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.dongdong.adapter.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {
    private ViewPager pager;
    private PagerSlidingTabStrip strip;
    private final List<Integer> reclicked = new ArrayList<>();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        strip = new PagerSlidingTabStrip(activity);
        pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment(), new Fragment());
        pager.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager(), pages, Arrays.asList("关注", "好友", "粉丝")));
        pager.addOnPageChangeListener(strip);
        strip.setTextColors(Color.RED, Color.GRAY);
        strip.setViewPager(pager);
        strip.setOnTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                reclicked.add(index);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private TextView title(int tab) {
        FrameLayout content = (FrameLayout) ((FrameLayout) strip.getChildAt(tab)).getChildAt(0);
        return (TextView) content.getChildAt(0);
    }

    @Test
    public void tappingATabSelectsItsPageAndTappingItAgainReportsAReclick() {
        assertEquals(Color.RED, title(0).getCurrentTextColor());

        strip.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.RED, title(2).getCurrentTextColor());
        assertEquals(Color.GRAY, title(0).getCurrentTextColor());
        assertEquals(0, reclicked.size());

        strip.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), reclicked);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aPositionPastTheLastTabKeepsTheSelection() {
        strip.onPageSelected(1);
        strip.onPageSelected(3);
        assertEquals(Color.RED, title(1).getCurrentTextColor());
        assertEquals(Color.GRAY, title(2).getCurrentTextColor());
    }
}
