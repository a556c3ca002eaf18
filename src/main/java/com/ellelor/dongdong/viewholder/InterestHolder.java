/*
 * Wraps one interest item, looking up the single TextView used as its button once so callers can
 * set its text and clicks.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class InterestHolder extends RecyclerView.ViewHolder {

    public TextView interestButton;

    public InterestHolder(View itemView) {
        super(itemView);
        interestButton = (TextView) itemView.findViewById(R.id.id_interest_button);
    }
}
