/*
 * Page for states that show a list of orders: a RecyclerView, snapped by ListSnapHelper, over an
 * adapter backed by the orders list. The list is replaced by the data passed to enter and later by
 * onOrdersLoaded when the subclass's loader returns. In the second case the manager is notified so
 * the ticker refreshes. The first and last adapter positions are spacers. Subclasses supply the
 * loader, the item holder and its layout id.
 */
package com.ellelor.dongdong.main.appointment.state;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.main.ListSnapHelper;
import com.ellelor.dongdong.main.appointment.AppointmentAdapter;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.main.appointment.viewholder.AppointmentSpacerViewHolder;
import com.ellelor.dongdong.model.AppointmentUserOrder;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderedStateView extends AppointmentStateView implements OrderListLoader.OrderListCallback,
        ViewHolderFactory<AnchorOrder>, BaseRecyclerAdapter.OnItemEventListener {

    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    protected List<AnchorOrder> orders = new ArrayList<>();
    protected AppointmentAdapter adapter;
    protected ListSnapHelper snapHelper;
    protected OrderListLoader orderLoader;
    protected AppointmentActionListener listener;

    public OrderedStateView(Context context, FrameLayout container,
                            AppointmentStateManager stateManager) {
        super(context, container, stateManager, R.layout.appointment_ordered_view);
        adapter = new AppointmentAdapter(context, orders, this);
        adapter.setOnItemEventListener(this);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        snapHelper = new ListSnapHelper(context, recyclerView, adapter);
        snapHelper.attachSnapHelper(new LinearSnapHelper());

        // createOrderLoader runs inside this constructor, before the subclass's own field
        // initialisers, so implementations cannot rely on those fields.
        listener = new AppointmentActionListener(orderLoader = createOrderLoader());
    }

    @Override
    public void onItemClick(View view, int position) {
        AnchorOrder order = adapter.getItem(position);
        if (order == null) {
            return;
        }
        // Only the item image opens the other user's profile; other clicks are ignored.
        if (view.getId() == R.id.item_img) {
            OtherSideInfoActivity.start(context, order.getAccid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemBound(int position) {

    }

    /**
     * The view type is the layout id: with 5 items, positions 1 to 3 use getItemLayoutId and
     * positions 0 and 4 use empty_item.
     */
    @Override
    public int getItemViewType(int position) {
        // the first and the last positions hold spacer items
        if (position > 0 && position < adapter.getItemCount() - 1) {
            return getItemLayoutId();
        }
        return R.layout.empty_item;
    }

    @Override
    public BaseViewHolder<AnchorOrder> createViewHolder(int type, View itemView) {
        if (type == R.layout.empty_item) {
            // Spacer built from a quarter of ScreenUtil.screenMin.
            return new AppointmentSpacerViewHolder(itemView, ScreenUtil.screenMin / 4, 1);
        } else {
            return createHolder(itemView);
        }
    }

    @Override
    public void leave() {
        super.leave();
    }

    @Override
    public void enter(Object data) {
        super.enter(data);

        orders.clear();
        // Unchecked cast: data must be null or a List of AnchorOrder, and null leaves the list
        // empty.
        List<AnchorOrder> orderList = (List<AnchorOrder>) data;
        if (orderList != null) {
            orders.addAll(orderList);
        }
        adapter.notifyDataSetChanged();
        // Snaps after the new data is laid out so a centred item is shown.
        snapHelper.scheduleSnap();
    }

    protected void refreshOrders() {
        adapter.notifyDataSetChanged();
        stateManager.notifyState(getStateId());
        snapHelper.scheduleSnap();
    }

    @Override
    public void onOrdersLoaded(List<AppointmentUserOrder> models) {
        // Results that arrive after leave are dropped so a slow request cannot fill a page that is
        // not shown. The list is rebuilt, not merged, so addOrders only filters duplicates within
        // the new batch.
        if (isEntered()) {
            orders.clear();
            AppointmentUtils.addOrders(orders, models);
            refreshOrders();
        }
    }

    protected void loadOrders() {
        orderLoader.load();
    }

    protected abstract OrderListLoader createOrderLoader();

    protected abstract BaseViewHolder<AnchorOrder> createHolder(View layoutView);

    protected abstract int getItemLayoutId();
}
