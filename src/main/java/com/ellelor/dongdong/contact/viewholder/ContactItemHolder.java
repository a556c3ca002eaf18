package com.ellelor.dongdong.contact.viewholder;

import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.recycler.BaseViewHolder;

/**
 * Base holder for contact rows. T erases to ContactItem, so bind fails fast on data of any other
 * type.
 */
public class ContactItemHolder<T extends ContactItem> extends BaseViewHolder {

    protected ContactActionListener actionListener;
    private View bottomLine;

    public ContactItemHolder(View itemView, ContactActionListener listener) {
        super(itemView);
        actionListener = listener;
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    /**
     * When the layout has a bottom line, it shows only on the row the listener answers true for
     * (the divider under the special concerns); every other bind leaves it GONE.
     */
    public void bindContact(T contact) {
        if (bottomLine != null) {
            boolean showLine = actionListener != null && actionListener.showsDividerBelow(getAdapterPosition());
            bottomLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bind(Object data) {
        // Unchecked cast. At runtime it checks only ContactItem, not the concrete T.
        bindContact((T) data);
    }

    /**
     * Callbacks to the owning list. isSpecialConcernEnabled gates the special concern marker on
     * friend rows.
     */
    public interface ContactActionListener {

        boolean showsDividerBelow(int position);

        boolean isSpecialConcernEnabled();
    }
}
