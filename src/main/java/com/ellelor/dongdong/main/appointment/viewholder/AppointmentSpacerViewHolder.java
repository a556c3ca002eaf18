/*
 * Holds a blank cell whose size is fixed by the constructor, which overwrites the layout width and
 * height and clears the click listener. Binding still casts the item to AnchorOrder but draws
 * nothing.
 */
package com.ellelor.dongdong.main.appointment.viewholder;

import android.view.View;

import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;

public class AppointmentSpacerViewHolder extends BaseViewHolder {

    public AppointmentSpacerViewHolder(View itemView, int width, int height) {
        super(itemView);
        itemView.getLayoutParams().width = width;
        itemView.getLayoutParams().height = height;
        itemView.setOnClickListener(null);

    }

    public void bindModel(AnchorOrder item) {
    }

    @Override
    public void bind(Object item) {
        bindModel((AnchorOrder) item);
    }
}
