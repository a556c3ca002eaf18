/*
 * Shows an appointment row: the base class sets the bottom line first, then the fans count fills a
 * formatted "unfinished appointment" string and the follow count drives an unread badge. Both bind
 * entry points cast their argument to FansCountItem and route through bindAppointment.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FansCountItem;

/**
 * Desc: 我的预约ViewHolder
 */
public class AppointmentHolder extends ContactItemHolder {

    private TextView unreadNumberTip;

    private TextView advanceNumber;

    public AppointmentHolder(View itemView,ContactActionListener listener) {
        super(itemView,listener);

        initViews(itemView);
    }

    private void initViews(View itemView) {
        advanceNumber = (TextView) itemView.findViewById(R.id.advance_number);
        unreadNumberTip = (TextView) itemView.findViewById(R.id.unread_number_tip);
    }


    @Override
    public void bindContact(ContactItem contact) {
       // Throws ClassCastException if the item is not a FansCountItem.
       bindAppointment((FansCountItem) contact);
    }

    public void bindAppointment(FansCountItem countItem) {
        super.bindContact(countItem);
        //正在预约数
        advanceNumber.setText(itemView.getContext().getString(R.string.unfinished_appointment_order, countItem.getFansCount()));

        // The badge hides only at exactly zero; any other count, for example 3, shows the text
        // "3".
        if (countItem.getFollowCount() == 0) {
            unreadNumberTip.setVisibility(View.GONE);
        } else {
            unreadNumberTip.setVisibility(View.VISIBLE);
            unreadNumberTip.setText(String.valueOf(countItem.getFollowCount()));
        }
    }

    @Override
    public void bind(Object data) {
        bindAppointment((FansCountItem) data);
    }
}
