/*
 * Adds play count, praise count and verification markers to the shared video item layout, and
 * bindExtra fills them for each MainVideoModel. Authentication flag 1 turns on the checks: pass
 * flag 1 shows the verified icon, pass flag 2 shows the failure overlay, and any other pass flag
 * shows neither.
 */
package com.ellelor.dongdong.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.video.VideoItemViewHolder;
import com.ellelor.dongdong.model.MainVideoModel;

public class VideoHolder extends VideoItemViewHolder {

    private TextView playTimesText;

    private TextView praiseTimesText;

    private ImageView authIcon;

    private View authFailView;

    public VideoHolder(View itemView) {
        super(itemView);
        playTimesText = (TextView) itemView.findViewById(R.id.play_times);
        praiseTimesText = (TextView) itemView.findViewById(R.id.praise_times);
        authIcon = (ImageView) itemView.findViewById(R.id.auth_iv);
        authFailView = itemView.findViewById(R.id.video_auth_fail);
    }

    @Override
    protected void bindExtra(MainVideoModel item) {
        // Appending an empty string turns the counts into text, since an int passed straight to
        // setText is read as a string resource id.
        playTimesText.setText(item.getWatchs() + "");
        praiseTimesText.setText(item.getPraises() + "");
        if (item.getIsAuthen() == 1) {
            // 认证
            if (item.getPassFlag() == 1) {
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
            }
            // Each marker is set in both branches, so a recycled item never keeps the previous
            // video's state.
            if (item.getPassFlag() == 2) {
                authFailView.setVisibility(View.VISIBLE);
            } else {
                authFailView.setVisibility(View.GONE);
            }
        } else {
            // For a video that is not authenticated, both the icon and the failed marker are hidden.
            authIcon.setVisibility(View.GONE);
            authFailView.setVisibility(View.GONE);
        }
    }
}
