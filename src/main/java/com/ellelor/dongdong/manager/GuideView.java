/*
 * Builds a swipeable onboarding guide. show stores the pager, dot container, items and listener,
 * creates one inflated page per item, attaches the pages to the pager through an adapter that
 * hands back the prebuilt views, and adds one indicator dot per page. Page changes come back
 * through onPageSelected into selectPage, which moves the selected dot and records currentIndex.
 * All steps share these fields, so show must run before anything else.
 */
package com.ellelor.dongdong.manager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.GuideItem;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideView implements ViewPager.OnPageChangeListener {

    public interface OnEnterListener {
    }

    private ViewPager pager;
    private GuideItem[] items;
    private View container;
    private OnEnterListener listener;
    private ImageView[] dots;
    private int currentIndex;
    private Context context;

    public GuideView(Context context) {
        this.context = context;
    }

    /**
     * Each item yields one page. Its below flag picks which of two title and content pairs is
     * visible and hides the other pair, so a page shows text either above or below the image,
     * never both.
     */
    private List<View> createPages() {
        List<View> pages = new ArrayList<>();
        LayoutInflater mLi = LayoutInflater.from(context);
        View view;
        for (int i = 0; i < items.length; i++) {
            view = mLi.inflate(R.layout.guide_view, null, false);
            ImageView img = (ImageView) view.findViewById(R.id.guide_image);
            img.setImageResource(items[i].imageId);
            TextView top = (TextView) view.findViewById(R.id.guide_title);
            TextView msg = (TextView) view.findViewById(R.id.guide_content);
            TextView topBelow = (TextView) view.findViewById(R.id.guide_title_below);
            TextView msgBelow = (TextView) view.findViewById(R.id.guide_content_below);
            if (items[i].below) {
                top.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                topBelow.setVisibility(View.VISIBLE);
                msgBelow.setVisibility(View.VISIBLE);
                topBelow.setText(items[i].title);
                msgBelow.setText(items[i].content);
            } else {
                topBelow.setVisibility(View.GONE);
                msgBelow.setVisibility(View.GONE);
                top.setVisibility(View.VISIBLE);
                msg.setVisibility(View.VISIBLE);
                top.setText(items[i].title);
                msg.setText(items[i].content);
            }
            pages.add(view);
        }
        // The enter button appears only on the last page, and only when a listener was passed.
        // With an empty items array this lookup at index -1 throws, so show needs at least one
        // item.
        if (listener != null) {
            View groupLast = pages.get(items.length - 1);
            Button enter = (Button) groupLast.findViewById(R.id.enter_btn);
            enter.setVisibility(View.VISIBLE);
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return pages;
    }

	/**
	 * Pages are built up front and kept in the list, so destroyItem only detaches a view and
	 * instantiateItem later re-adds the same instance.
	 */
	private class GuideAdapter extends PagerAdapter {
	    private List<View> pages;
	
	    GuideAdapter(List<View> pages) {
	        this.pages = pages;
	    }
	
	    @Override
	    public int getCount() {
	        return pages.size();
	    }
	
	    @Override
	    public boolean isViewFromObject(View view, Object o) {
	        // An identity check is enough because instantiateItem returns the page view itself as
	        // the key object.
	        return view == o;
	    }
	
	    @Override
	    public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView(pages.get(position));
	    }
	
	    @Override
	    public Object instantiateItem(View container, int position) {
	        ((ViewPager) container).addView(pages.get(position), 0);
	        return pages.get(position);
	    }
	}

    /**
     * Out-of-range indexes are ignored. The dots check matters because setupPager registers this
     * listener before setupDots creates the array. Example: swiping from page 0 to page 2
     * deselects dots[0], selects dots[2] and stores 2.
     */
    private void selectPage(int index) {
        if (index < 0 || index >= items.length) {
            return;
        }
        pager.setCurrentItem(index);
        if (dots != null) {
            dots[currentIndex].setSelected(false);
            dots[index].setSelected(true);
        }

        currentIndex = index;
    }

    private void setupPager(List<View> pages) {
        GuideAdapter adapter = new GuideAdapter(pages);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // An offscreen limit of 1 keeps one neighbouring page on each side attached.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(0);
    }

    /**
     * The container must be a LinearLayout because of the cast. With one item the row is hidden,
     * but its single dot is still created. A null container leaves dots null, which selectPage
     * tolerates.
     */
    private void setupDots() {
        if (container == null) {
            return;
        }
        if (items.length <= 1) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        dots = new ImageView[items.length];
        // Five dp, converted to pixels, is applied on every side to space the dots apart.
        int padding = ScreenUtil.dip2px(5);
        LinearLayout layout = (LinearLayout) container;
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(context);
            dots[i].setImageResource(R.drawable.guide_dot_selector);
            dots[i].setSelected(false);
            dots[i].setTag(i);
            dots[i].setClickable(true);
            dots[i].setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dots[i].setLayoutParams(lp);
            layout.addView(dots[i]);
        }
        // The first dot starts selected to match the setCurrentItem(0) call in setupPager.
        currentIndex = 0;
        dots[currentIndex].setSelected(true);
    }

    public void show(ViewPager pager, View container, GuideItem[] items, OnEnterListener listener) {
        this.pager = pager;
        this.items = items;
        this.container = container;
        this.listener = listener;

        // Pages are created before the pager is set up because the adapter takes the finished
        // list; the dots come last.
        List<View> pages = createPages();
        setupPager(pages);
        setupDots();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
