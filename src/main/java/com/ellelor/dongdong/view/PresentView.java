/*
 * A gift panel with two outer pages, one for gifts the user can send and one for gifts received by
 * the account, switched by two tabs or by swiping. The pager adapter builds each outer page, which
 * loads its gift list from PresentManager asynchronously and splits the items into inner grid
 * pages of eight with a dot indicator. Tapping a gift on a send grid selects it, and the give
 * button passes that gift to the PresentListener. Gifts that arrive while the panel is paused are
 * queued and merged into the received page on resume. While the panel is resumed, download start
 * and end events update the downloading flags in the grids.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.GiftGridAdapter;
import com.ellelor.dongdong.adapter.ViewListPagerAdapter;
import com.ellelor.dongdong.binding.AppSettings;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.event.PresentEvent;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.model.PresentRecv;
import com.netease.nim.uikit.session.present.PresentComponentInterface;
import com.netease.nim.uikit.session.present.PresentListener;
import com.netease.nim.uikit.session.present.PresentManager;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class PresentView implements View.OnClickListener, AdapterView.OnItemClickListener, PresentComponentInterface {

    /**
     * Defaults to female. The three-argument constructor keeps this value when the account has no
     * cached user info, and the send tab label depends on it.
     */
    private GenderEnum gender = GenderEnum.FEMALE;

    private PresentListener listener;

    private Context context;

    private View rootView;

    private View bottomBar;

    private String account;

    private TextView receiveTab;

    private TextView sendTab;

    private ViewPager viewPager;

    // 被选择的礼物
    private Present selectedPresent;

    /**
     * Every grid adapter built for the send and received pages, walked on download events; the
     * received list is emptied before each rebuild of that page.
     */
    private List<GiftGridAdapter> sendAdapters;

    private List<GiftGridAdapter> receiveAdapters;

    /**
     * Outer page holders in the order the pager instantiated them; mergeReceivedPresents takes
     * index 1 as the received page.
     */
    private List<PageHolder> pages;

    private boolean resumed;

    /**
     * Gifts received but not yet merged into the received page; it is emptied after a successful
     * merge.
     */
    private List<Present> receivedPresents;

    // 指示器及底部条的背景色，-1 表示未设置
    private int indicatorColor = -1;


    /**
     * One grid cell: the gift, whether its effect is downloading, how many were received, and a
     * background drawable id that is set only when custom colors are in use.
     */
    public static class PresentItem {
        public Present present;
        public boolean downloading;
        public int count;
        public int background = 0;
    }


    private class PageHolder {
        private View view;
        private ViewPager pager;
        private ViewGroup indicatorLayout;

        public PageHolder(View view, ViewPager pager, ViewGroup indicatorLayout) {
            this.view = view;
            this.pager = pager;
            this.indicatorLayout = indicatorLayout;
        }
    }

    public PresentView(Context context, String account, GenderEnum gender, PresentListener listener) {
        this.context = context;
        this.listener = listener;
        this.account = account;
        this.gender = gender;

        pages = new ArrayList<>();
        sendAdapters = new ArrayList<>();
        receiveAdapters = new ArrayList<>();
        receivedPresents = new ArrayList<>();
    }

    /**
     * Reads the gender from NimUserInfoCache; if no user info is cached, the default female is
     * kept.
     */
    public PresentView(Context context, String account, PresentListener listener) {
        this.context = context;
        this.listener = listener;
        this.account = account;

        pages = new ArrayList<>();
        sendAdapters = new ArrayList<>();
        receiveAdapters = new ArrayList<>();
        receivedPresents = new ArrayList<>();

        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        if (userInfo != null) {
            this.gender = userInfo.getGenderEnum();
        }
    }

    // 更新余额显示
    private void updateBalance(View root) {
        if (root == null)
            return;
        TextView balance = (TextView) root.findViewById(R.id.id_avchat_balance);
        // Shows the cached money count from AppSettings through the balance format string.
        balance.setText(context.getResources().getString(R.string.string_avchat_left_money, AppSettings.getInstance().getMoneyCount()));
    }

    // 加载可发送礼物列表
    private void loadSendPage(final PageHolder holder) {
        // The result arrives asynchronously; errors are only logged, which leaves the page's inner
        // pager without content.
        PresentManager.getInstance().listPresent().subscribe(new Action1<List<Present>>() {
            @Override
            public void call(List<Present> presents) {
                List<PresentItem> presentItems = new ArrayList<PresentItem>();
                PresentManager manager = PresentManager.getInstance();
                for (Present present : presents) {
                    PresentItem item = new PresentItem();
                    item.present = present;
                    // The downloading flag is read once here; later changes arrive through
                    // onMessageEvent.
                    item.downloading = manager.isPresentDownloading(present.getEffect());
                    if (indicatorColor != -1) {
                        // 更换背景
                        item.background = R.drawable.present_item_bg;
                    }
                    presentItems.add(item);
                }

                fillPages(holder, presentItems, true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.d("listPresent:" + throwable.getMessage());
            }
        });
    }


    // 设置指示器
    private void setupIndicator(final PageHolder holder, final int count) {
        // With no custom color the red and gray dots are used; otherwise the other focused and
        // unfocused drawables are used.
        final int focused = indicatorColor == -1 ? R.drawable.indicator_red : R.drawable.page_focuese;
        final int unfocused = indicatorColor == -1 ? R.drawable.indicator_gray : R.drawable.page_unfocused;

         final ImageView[] indicators = new ImageView[count];
        // 配置指示器
        holder.indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            indicators[i] = new ImageView(context);
            if (i == 0)
                indicators[i].setImageResource(focused);
            else
                indicators[i].setImageResource(unfocused);
            indicators[i].setPadding(8, 8, 8, 8);
            holder.indicatorLayout.addView(indicators[i]);
        }

        // Replaces any earlier listener on this inner pager, so after a rebuild only the new
        // indicator array is updated. The drawables are chosen again on each page change because
        // indicatorColor may have changed since setup.
        holder.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int focusedRes = indicatorColor == -1 ? R.drawable.indicator_red : R.drawable.page_focuese;
                int unfocusedRes = indicatorColor == -1 ? R.drawable.indicator_gray : R.drawable.page_unfocused;
                for (int i = 0; i < count; i++) {
                    if (i == position) {
                        indicators[i].setImageResource(focusedRes);
                    } else {
                        indicators[i].setImageResource(unfocusedRes);
                    }
                }
            }
        });
    }


    /**
     * Splits the items into pages of eight and puts them in a fresh pager adapter; each grid gets
     * the whole list plus its page index and the page size, and clickable marks the send page.
     */
    private void fillPages(PageHolder holder, List<PresentItem> presentItems, boolean clickable) {
        int gridSize = 8;
        double pageCount = presentItems.size() * 1.0 / gridSize;
        // Rounds up: 17 items give 17 / 8 = 2.125, so 3 pages; 0 items give no pages, a hidden
        // indicator and an empty pager.
        int totalPages = (int) Math.ceil(pageCount);

        List<View> pages = new ArrayList<>();
        if (!clickable) {
            receiveAdapters.clear();
        }
        for (int i = 0; i < totalPages; i++) {

            GrapeGridView view = (GrapeGridView) View.inflate(context, R.layout.present_gridview_layout, null);
            GiftGridAdapter adapter = new GiftGridAdapter(context, presentItems, i, gridSize);
            view.setAdapter(adapter);
            pages.add(view);
            if (clickable) {
                // 可点击
                view.setOnItemClickListener(this);
                sendAdapters.add(adapter);
            } else {
                receiveAdapters.add(adapter);
            }
        }

        // 设置对应页面指示器
        if (totalPages > 1) {
            setupIndicator(holder, totalPages);
            holder.indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            // A single page needs no dots, so the indicator is hidden but keeps its space.
            holder.indicatorLayout.setVisibility(View.INVISIBLE);
        }

        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pages);
        holder.pager.setAdapter(pagerAdapter);
    }


    // 更新Adapter中的礼物状态
    private void updateDownloadState(PresentEvent event, boolean downloading) {

        // Gifts are matched by effect with TextUtils.equals, so every cell with the same effect,
        // on either page, gets the new flag.
        for (GiftGridAdapter adapter : sendAdapters) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                PresentItem item = adapter.getGift(i);
                if (TextUtils.equals(item.present.getEffect(), event.getPresent().getEffect())) {
                    item.downloading = downloading;
                    adapter.notifyDataSetChanged();
                }
            }
        }

        for (GiftGridAdapter adapter : receiveAdapters) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                PresentItem item = adapter.getGift(i);
                if (TextUtils.equals(item.present.getEffect(), event.getPresent().getEffect())) {
                    item.downloading = downloading;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 合并收到的礼物
    private void mergeReceivedPresents(List<Present> presents) {
        // Waits until both outer pages exist; until then the queued gifts are kept for a later
        // call.
        if (presents.isEmpty() || pages.size() < 2)
            return;
        List<PresentItem> source;

        if (!receiveAdapters.isEmpty()) {
            GiftGridAdapter hostAdapter = receiveAdapters.get(0);
            // Updates the list returned by getGifts of the first received adapter and then
            // rebuilds the page from that list.
            source = hostAdapter.getGifts();

            // Each incoming gift adds one to the count of the item with the same id, or becomes a
            // new item with count 1, and is then moved to the front. For [X×2, Y×1] and an
            // incoming Y, Y becomes 2 and the list becomes [Y×2, X×2].
            for (Present present : presents) {
                // 查找已有的同一礼物
                PresentItem located = null;
                for (PresentItem item : source) {
                    if (TextUtils.equals(present.getId(), item.present.getId())) {
                        located = item;
                        ++located.count;
                        break;
                    }
                }
                if (located == null) {
                    // 生成一条新记录
                    located = new PresentItem();
                    located.present = present;
                    located.count = 1;
                } else {
                    source.remove(located);
                }
                // 移到最前面
                source.add(0, located);
            }
        } else {
            // 直接更新
            source = new ArrayList<>();
            // With no received adapter yet, each gift gets its own item with count 1, newest
            // first, so [A, B] becomes [B, A]; repeated ids are not combined here.
            for (Present present : presents) {

                PresentItem located = new PresentItem();
                located.present = present;
                located.count = 1;
                source.add(0, located);
            }
        }

        fillPages(pages.get(1), source, false);
        // Clears the caller's queue only after the page is rebuilt, so the same gifts are not
        // merged twice.
        presents.clear();
    }

    // 设置底部按钮是否可见
    private void setBottomVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // 加载已收礼物列表
    private void loadReceivedPage(final PageHolder holder) {
        PresentManager.getInstance().listPresentRecv(account).subscribe(new Action1<List<PresentRecv>>() {
            @Override
            public void call(List<PresentRecv> presents) {
                List<PresentItem> presentItems = new ArrayList<PresentItem>();
                PresentManager manager = PresentManager.getInstance();
                for (PresentRecv presentRecv : presents) {
                    PresentItem item = new PresentItem();

                    // Received records are copied into Present objects so that both pages can
                    // share PresentItem and GiftGridAdapter.
                    Present present = new Present();
                    present.setId(presentRecv.getId());
                    present.setName(presentRecv.getName());
                    present.setIcon(presentRecv.getIcon());
                    present.setEffect(presentRecv.getEffect());
                    present.setPrice(presentRecv.getPrice());

                    item.present = present;
                    item.count = presentRecv.getPresentNum();
                    item.downloading = manager.isPresentDownloading(present.getEffect());
                    if (indicatorColor != -1) {
                        // 更换背景
                        item.background = R.drawable.present_item_bg;
                    }
                    presentItems.add(item);
                }
                fillPages(holder, presentItems, false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.d("listRecvPresents:" + throwable.getMessage());
            }
        });
    }


    /**
     * There are always two outer pages: position 0 is the send page and any other position is the
     * received page. Each instantiation inflates a fresh page, starts its load and appends a
     * holder to pages.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(context).inflate(R.layout.present_list_layout, null);

            ViewPager innerPager = (ViewPager) view.findViewById(R.id.present_data);
            ViewGroup indicatorLayout = (ViewGroup) view.findViewById(R.id.indicator);

            PageHolder holder = new PageHolder(view, innerPager, indicatorLayout);
            if (indicatorColor != -1) {
                indicatorLayout.setBackgroundColor(indicatorColor);
            }

            if (position == 0) {
                loadSendPage(holder);
            } else {
                loadReceivedPage(holder);
            }

            pages.add(holder);
            container.addView(holder.view);
            return holder.view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };


    /**
     * Keeps the tabs and the bottom bar in step when the user swipes; the bottom bar with recharge
     * and give is shown only on the send page.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            if (i == 0) {
                receiveTab.setSelected(false);
                sendTab.setSelected(true);
                setBottomVisible(true);
            }

            if (i == 1) {
                receiveTab.setSelected(true);
                sendTab.setSelected(false);
                setBottomVisible(false);
            }
        }
    };

    /**
     * Must run before setColors or any click, since it sets rootView, bottomBar, the tabs and the
     * pager they use. The outer pages are built only when the pager instantiates them.
     */
    public View createView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.gift_gridview_layout, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.present_data);
        rootView.findViewById(R.id.id_avchat_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.id_avchat_give).setOnClickListener(this);
        rootView.findViewById(R.id.id_present_view_close).setOnClickListener(this);
        bottomBar = rootView.findViewById(R.id.id_present_bottom);

        sendTab = (TextView) rootView.findViewById(R.id.id_send_present);
        receiveTab = (TextView) rootView.findViewById(R.id.id_received_present);
        sendTab.setText(gender == GenderEnum.MALE ? R.string.present_send_male : R.string.present_send_famale);

        sendTab.setOnClickListener(this);
        receiveTab.setOnClickListener(this);

        // A limit of 1 with two pages keeps both outer pages alive once they are created, so pages
        // is not refilled on swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);

        // 默认是发送页面
        sendTab.setSelected(true);

        return rootView;
    }

    /**
     * indicatorColor is read when pages are instantiated and when gift lists load, so pages built
     * before this call keep the default look; rootView and bottomBar must already exist.
     */
    public void setColors(int background, int indicatorColor) {
        this.indicatorColor = indicatorColor;
        rootView.setBackgroundColor(background);
        // 更换底部条颜色
        bottomBar.setBackgroundColor(indicatorColor);
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_send_present:
                // A tab acts only when switching to the other page; the page listener repeats the
                // same tab and bottom bar updates.
                if (viewPager.getCurrentItem() != 0) {
                    sendTab.setSelected(true);
                    receiveTab.setSelected(false);
                    viewPager.setCurrentItem(0);
                    setBottomVisible(true);
                }
                break;

            case R.id.id_received_present:
                if (viewPager.getCurrentItem() != 1) {
                    sendTab.setSelected(false);
                    receiveTab.setSelected(true);
                    viewPager.setCurrentItem(1);
                    setBottomVisible(false);
                }

                break;

            case R.id.id_avchat_give:
                // Giving does nothing until a gift has been tapped on a send grid.
                if (listener != null && selectedPresent != null) {
                    listener.onGive(selectedPresent);
                }
                break;

            case R.id.id_avchat_recharge:
                if (listener != null) {
                    listener.onCharge();
                }
                break;

            case R.id.id_present_view_close:
                if (listener != null) {
                    listener.onPresentClose();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only send grids have this listener, so the selection is always a sendable gift; the cast
        // relies on the grid adapter returning a PresentItem from getItem.
        PresentItem item = (PresentItem) adapterView.getItemAtPosition(i);
        selectedPresent = item.present;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PresentEvent presentEvent) {
        // Only download start and end events change state; any other type returns without touching
        // the grids.
        boolean downloading = false;
        switch (presentEvent.getType()) {
            case PresentEvent.TYPE_DL_START:
                downloading = true;
                break;
            case PresentEvent.TYPE_DL_END:
                downloading = false;
                break;
            default:
                return;
        }

        updateDownloadState(presentEvent, downloading);
    }

    @Override
    public void onPause() {
        resumed = false;
        // Pairs with the register call in onResume; EventBus rejects a second registration of the
        // same subscriber, so the two calls must alternate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRecvPresent(Present recvPresent) {
        // Each gift is queued. It is merged at once only while the panel is resumed; otherwise
        // onResume merges the whole queue.
        if (resumed) {
            receivedPresents.add(recvPresent);
            mergeReceivedPresents(receivedPresents);
        } else {
            receivedPresents.add(recvPresent);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        // Refreshes the balance from AppSettings each time the panel resumes.
        updateBalance(rootView);
        EventBus.getDefault().register(this);
        mergeReceivedPresents(receivedPresents);
    }
}
