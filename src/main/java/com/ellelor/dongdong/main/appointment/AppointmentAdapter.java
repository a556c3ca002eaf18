/*
 * Wraps the order list with one extra position before it and one after it, and binds only the
 * positions in between to orders.
 */
package com.ellelor.dongdong.main.appointment;

import android.content.Context;

import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;

import java.util.List;

public class AppointmentAdapter extends BaseRecyclerAdapter<AnchorOrder> {

    public AppointmentAdapter(Context context, List<AnchorOrder> items, ViewHolderFactory<AnchorOrder> factory) {
        super(context, items, factory);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero positions, so the extra first and last positions vanish
        // too; three orders give five.
        return items == null || items.isEmpty() ? 0 : items.size() + 2;
    }

    @Override
    public void bindViewHolder(BaseViewHolder<AnchorOrder> holder, int position) {
        if (position > 0 && position < getItemCount() - 1) {
            // Position 1 maps to order 0, and the first and last positions are left unbound.
            holder.bind(items.get(position - 1));
        }
    }

    public int getAnchorCount() {
        int count = getItemCount();
        return count > 2 ? count - 2 : 0;
    }

    public AnchorOrder getItem(int position) {
        // Returns null for the first and last positions, which hold no order.
        return position <= 0 || position >= getItemCount() - 1 ? null : items.get(position - 1);
    }
}
