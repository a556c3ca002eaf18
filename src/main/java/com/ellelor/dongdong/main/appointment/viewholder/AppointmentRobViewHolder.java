/*
 * Extends the base appointment card with a price line and an order button whose picture follows
 * the order's state. bindModel runs the base binding first and then the price and the button.
 * Button taps go to the holder's own click handler.
 */
package com.ellelor.dongdong.main.appointment.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;

public class AppointmentRobViewHolder extends AppointmentBaseViewHolder {
    private ImageView robOrderImage;
    private TextView priceView;

    public AppointmentRobViewHolder(View itemView) {
        super(itemView);
        priceView = (TextView) itemView.findViewById(R.id.price_view);
        robOrderImage = (ImageView) itemView.findViewById(R.id.rob_order_image);
        robOrderImage.setOnClickListener(this);
    }

    private void bindPrice(AnchorOrder appointment) {
        // The price is inserted into the anchor_appointment_video_order_price format string.
        priceView.setText(priceView.getContext().getString(R.string.anchor_appointment_video_order_price, appointment.getPrice()));
    }

    private void bindOrderImage(AnchorOrder appointment) {
        // States 0, 1 and 2 pick the rob_order, already_order and robbing_order pictures. For 3 or
        // any other state the image stays as it last was.
        switch (appointment.getState()) {
            case 0:
                robOrderImage.setImageResource(R.drawable.rob_order);
                break;
            case 1:
                robOrderImage.setImageResource(R.drawable.already_order);
                break;
            case 2:
                robOrderImage.setImageResource(R.drawable.robbing_order);
                break;
            case 3:
                break;
        }
    }

    @Override
    public void bindModel(AnchorOrder appointment) {
        super.bindModel(appointment);
        bindPrice(appointment);
        bindOrderImage(appointment);
    }

    @Override
    public void bind(Object item) {
        bindModel((AnchorOrder) item);
    }
}
