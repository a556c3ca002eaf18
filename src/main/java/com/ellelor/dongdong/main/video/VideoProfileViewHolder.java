/*
 * Fills the profile parts of a video card after VideoItemViewHolder has bound the shared ones: the
 * place, the profession and a state label that is always hidden.
 */
package com.ellelor.dongdong.main.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.MainVideoModel;

/**
 * Video Item viewholder.
 */
public class VideoProfileViewHolder extends VideoItemViewHolder {
    private TextView professionView;
    private TextView genderView;
    private TextView stateView;

    public VideoProfileViewHolder(View itemView) {
        super(itemView);
        professionView = (TextView) itemView.findViewById(R.id.profession);
        genderView = (TextView) itemView.findViewById(R.id.gender);
        stateView = (TextView) itemView.findViewById(R.id.state);
        // setTextSize with a bare float uses scaled pixels, so this is 11sp.
        stateView.setTextSize(11f);
    }

    private void hideState(MainVideoModel model) {
        // The model is ignored; the state label is hidden on every bind.
        stateView.setVisibility(View.GONE);
    }

    private void bindPlace(MainVideoModel model) {
        // The place is written into genderView; an empty or null place shows info_card_mars.
        if (!TextUtils.isEmpty(model.getPlace())) {
            genderView.setText(model.getPlace());
        } else {
            genderView.setText(R.string.info_card_mars);
        }
    }

    @Override
    protected void bindExtra(MainVideoModel model) {
        bindPlace(model);
        professionView.setText(model.getProfession());
        hideState(model);
    }
}
