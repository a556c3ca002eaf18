/*
 * Shows one banner picture for an appointment module item in a recycler list cell. The constructor
 * fixes the image's width-to-height ratio once. bind casts the generic item and passes its picture
 * URL to the shared ImageLoader with a single static set of display options.
 */
package com.ellelor.dongdong.main.appointment.viewholder;

import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

    /**
     * The same placeholder drawable is used while loading, for an empty URI and for a failed load.
     * Images go to the disk cache only, never to the memory cache.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.invite_banner)
            .showImageForEmptyUri(R.drawable.invite_banner)
            .showImageOnFail(R.drawable.invite_banner)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public void bindAppointment(AppointmentModuleItem appointment) {
        ImageLoader.getInstance().displayImage(appointment.getPic(), bannerImage, options);
    }

    @Override
    public void bind(Object item) {
        // 实体bind到itemLayout的方法实现
        bindAppointment((AppointmentModuleItem) item);
    }
}
