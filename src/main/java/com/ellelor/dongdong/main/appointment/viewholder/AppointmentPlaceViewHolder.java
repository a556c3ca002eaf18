/*
 * Extends the base appointment card with a place label and a video icon whose picture follows the
 * order's state. bindModel runs the base binding first and then these two extras. Taps on the
 * video icon are sent to the holder's own click handler.
 */
package com.ellelor.dongdong.main.appointment.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;

public class AppointmentPlaceViewHolder extends AppointmentBaseViewHolder {
    private TextView placeView;
    private ImageView startVideoImage;

    public AppointmentPlaceViewHolder(View itemView) {
        super(itemView);
        placeView = (TextView) itemView.findViewById(R.id.place_view);
        startVideoImage = (ImageView) itemView.findViewById(R.id.start_video_image);
        startVideoImage.setOnClickListener(this);
    }

    private void bindPlace(AnchorOrder appointment) {
        // An empty or null place shows the info_card_mars string instead.
        if (TextUtils.isEmpty(appointment.getPlace())) {
            placeView.setText(R.string.info_card_mars);
        } else {
            placeView.setText(appointment.getPlace());
        }
    }

    private void bindVideoIcon(AnchorOrder appointment) {
        // States 0 and 4 show the appointment_video_icon picture, and state 1 shows
        // already_appointment. For 3 or any other state the image is not set, so it keeps whatever
        // it last showed.
        switch (appointment.getState()) {
            case 0:
            case 4:
                startVideoImage.setImageResource(R.drawable.appointment_video_icon);
                break;
            case 1:
                startVideoImage.setImageResource(R.drawable.already_appointment);
                break;
            case 3:
                break;
        }
    }

    @Override
    public void bindModel(AnchorOrder appointment) {
        super.bindModel(appointment);
        bindPlace(appointment);
        bindVideoIcon(appointment);
    }

    @Override
    public void bind(Object item) {
        bindModel((AnchorOrder) item);
    }
}
