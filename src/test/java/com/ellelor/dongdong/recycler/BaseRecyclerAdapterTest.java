package com.ellelor.dongdong.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.viewholder.RecentVisitorHolder;
import com.ellelor.dongdong.model.RecentVisitorItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    private static RecentVisitorItem visitor(String id, String name, String signature, int vipType) {
        RecentVisitorItem item = new RecentVisitorItem();
        item.setVisitorId(id);
        item.setNickName(name);
        item.setSignature(signature);
        item.setVipType(vipType);
        return item;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowBindsItsItemAndAClickReportsTheRowPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        List<RecentVisitorItem> visitors = new ArrayList<>();
        visitors.add(visitor("a1", "Ann", null, 2));
        visitors.add(visitor("b2", "Bob", "hello", 0));
        BaseRecyclerAdapter<RecentVisitorItem> adapter = new BaseRecyclerAdapter<>(activity, visitors,
                new ViewHolderFactory<RecentVisitorItem>() {
                    @Override
                    public int getItemViewType(int position) {
                        return R.layout.recent_visitor_item;
                    }

                    @Override
                    public BaseViewHolder<RecentVisitorItem> createViewHolder(int viewType, View view) {
                        return new RecentVisitorHolder(view);
                    }
                });
        final List<Integer> clicked = new ArrayList<>();
        final List<Integer> bound = new ArrayList<>();
        adapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }

            @Override
            public void onItemBound(int position) {
                bound.add(position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        layout(list);
        View row = list.getChildAt(0);
        assertEquals("Ann", text(row, R.id.tv_nickname));
        assertEquals(activity.getString(R.string.empty_signature), text(row, R.id.tv_signature));
        assertEquals(View.VISIBLE, row.findViewById(R.id.vip_icon).getVisibility());

        // Rows wrap their content, so the second visitor shows below the first.
        row = list.getChildAt(1);
        assertEquals("Bob", text(row, R.id.tv_nickname));
        assertEquals("hello", text(row, R.id.tv_signature));
        assertEquals(View.GONE, row.findViewById(R.id.vip_icon).getVisibility());
        assertTrue(bound.contains(1));

        row.performClick();
        assertEquals(1, (int) clicked.get(0));
    }
}
