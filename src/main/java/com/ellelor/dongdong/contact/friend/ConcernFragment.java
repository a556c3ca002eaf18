/*
 * Concerns tab: lists the users the current user follows, with an entry row first, then special
 * concerns, then the rest, each group sorted by PinyinComparator. ConcernDataSource builds that
 * order and records in dividerPosition where the normal group starts. showsDividerBelow and
 * DividerDecoration read that field to separate the two groups with a 15-pixel filled band.
 * Long-pressing a followed user opens ConcernLongClickDialog, and concern change notifications
 * reload the list.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.contact.ContactClickListener;
import com.ellelor.dongdong.contact.ContactDataSource;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.contact.item.SpecialEntryItem;
import com.ellelor.dongdong.model.DDFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConcernFragment extends BaseFriendListFragment {
    /**
     * Adapter position of the first normal concern, equal to 1 plus the number of special
     * concerns; ConcernDataSource.loadItems rewrites it on each load.
     */
    private int dividerPosition = 0;

    @Override
    public ContactDataSource createDataSource() {
        return new ConcernDataSource();
    }

    @Override
    protected void updateEmptyHint(List<ContactItem> items) {
        // The first item is always the special concerns entry
        if (items.size() > 1) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
            emptyHint.setText(R.string.concerns_empty_tip);
        }
    }

    @Override
    public boolean showsDividerBelow(int position) {
        // True only for the last item before the normal group, and only when that group is
        // non-empty. Example: the entry, 2 special and 3 normal concerns give 6 items and
        // dividerPosition 3, so position 2 answers true; with no normal concerns, dividerPosition
        // 3 equals the size 3 and no position does.
        return dividerPosition < listAdapter.getItems().size() && position == dividerPosition - 1;
    }

    @Override
    public ContactClickListener createItemAdapter() {
        return new ConcernItemAdapter(getActivity(), listAdapter);
    }

    @Override
    public boolean isSpecialConcernEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.mq_color_f0f0f0));
    }

    @Override
    public void onConcernsChanged() {
        listAdapter.refresh(true);
    }

    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DividerDecoration(int color) {
            dividerPaint.setColor(color);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view for which getChildAdapterPosition returns dividerPosition gets a 15-pixel gap above it; every other
            // view gets none.
            if (parent.getChildAdapterPosition(view) == dividerPosition) {
                outRect.set(0, 15, 0, 0);
                return;
            }

            outRect.set(0, 0, 0, 0);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(canvas, parent, state);
            // Paints the band into the gap that getItemOffsets reserves, from 15 pixels above the
            // first normal item's top down to that top, between the parent's horizontal padding.
            // Only attached children are checked, so nothing is drawn while that item is scrolled
            // out of view.
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View view = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(view) == dividerPosition) {
                    float left = view.getTop() - 15;
                    float top = view.getTop();
                    canvas.drawRect(parent.getPaddingLeft(), left, parent.getWidth() - parent.getPaddingRight(), top, dividerPaint);
                }
            }
        }
    }

    private static class ConcernItemAdapter extends ContactClickListener {
        private ConcernItemAdapter(Context context, ContactClickListener.ContactProvider itemProvider) {
            super(context, itemProvider);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            ContactItem item = getItem(position);
            // Only type 1 rows are cast to FriendItem, as PinyinComparator also does, and open the
            // dialog. Other rows, such as the entry, return false so the long press is not
            // consumed.
            if (item.getType() == 1) {
                new ConcernLongClickDialog(context, (FriendItem) item).show();
                return true;
            }
            return false;
        }
    }

    /**
     * Inner rather than static so that loadItems can write the fragment's dividerPosition.
     */
    private class ConcernDataSource extends SortableFriendList {
        List<ContactItem> specialItems = new ArrayList<>();
        List<ContactItem> normalItems = new ArrayList<>();

        private void loadFriends() {
            // Both groups are cleared first because getItems calls loadItems on every request, and
            // stale entries would otherwise be listed twice.
            specialItems.clear();
            normalItems.clear();
            List<DDFriend> concerns = FriendCache.getInstance().getConcerns();
            for (DDFriend friend : concerns) {
                FriendItem friendItem = FriendItem.fromFriend(friend);
                // isSpecial picks the group. The groups are sorted separately, so special concerns
                // stay ahead of normal ones whatever their names.
                List<ContactItem> dataSource = friend.isSpecial() ? specialItems : normalItems;
                dataSource.add(friendItem);
            }
            Collections.sort(specialItems, new PinyinComparator());
            Collections.sort(normalItems, new PinyinComparator());
        }

        @Override
        public List<ContactItem> loadItems() {
            List<ContactItem> items = new ArrayList<>();
            items.add(new SpecialEntryItem(2));
            loadFriends();
            items.addAll(specialItems);
            items.addAll(normalItems);
            // Example: 2 special and 3 normal concerns give 6 items, so dividerPosition is 6 - 3 =
            // 3, the index of the first normal concern; with no special concerns it is 1, right
            // after the entry row.
            dividerPosition = items.size() - normalItems.size();
            return items;
        }

        @Override
        public Comparator<ContactItem> createComparator() {
            // Returning null makes getItems skip its whole-list sort, which would otherwise merge
            // the special and normal groups into a single name order.
            return null;
        }
    }
}
