package com.ellelor.dongdong.main.appointment.viewholder;

import android.view.View;

import com.g.a.b.c_2;
import com.g.a.b.d_2;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.main.appointment.model.AppointmentModuleItem;
import com.ellelor.dongdong.view.RoundImageView.RatioRoundedImageView;

public class AppointmentBannerViewHolder extends BaseViewHolder {
    private RatioRoundedImageView bannerImage;

    public AppointmentBannerViewHolder(View itemView) {
        super(itemView);
        bannerImage = (RatioRoundedImageView)itemView.findViewById(R.id.image_view);
        bannerImage.setRatio(2.226f);
    }

    private static final c_2 options = new c_2.a()
            .a(R.drawable.invite_banner)
            .b(R.drawable.invite_banner)
            .c(R.drawable.invite_banner)
            .d(true)
            .b(false)
            .a();

    public void bindAppointment(AppointmentModuleItem appointment) {
        d_2.a().a(appointment.getPic(), bannerImage, options);
    }

    @Override
    public void bind(Object item) {
        // 实体bind到itemLayout的方法实现
        bindAppointment((AppointmentModuleItem) item);
    }
}
