/*
 * Drop-down below anchorView offering two choices, stored in AppointmentUtils as mode 1 (male
 * view) or 2 (female view). The mode is reset when the popup is built, and the initial highlight
 * follows getMode() after that reset. The anchor view stays selected while the popup is showing
 * and is cleared on dismiss.
 */
package com.ellelor.dongdong.main.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;

public class GenderPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private PopupWindow popup;
    private View anchorView;

    private View maleImage;
    private View femaleImage;

    public GenderPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

        AppointmentUtils.resetMode();

        initView();
    }

    /**
     * Keeps exactly one of the two images selected and the stored mode in step with it.
     */
    private void setGender(boolean male) {
        maleImage.setSelected(male);
        femaleImage.setSelected(!male);

        AppointmentUtils.setMode(male ? 1 : 2);
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.customer_appointment_gender_popwindow, null);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(this);
        popup.setTouchable(true);

        contentView.findViewById(R.id.male_view).setOnClickListener(this);
        contentView.findViewById(R.id.female_view).setOnClickListener(this);

        maleImage = contentView.findViewById(R.id.male_image);
        femaleImage = contentView.findViewById(R.id.female_image);

        // Any mode other than 1 preselects the female option.
        setGender(AppointmentUtils.getMode() == 1);
    }

    public void show() {
        // Calling show while the popup is showing closes it instead, so the same trigger toggles
        // it.
        if (popup.isShowing()) {
            popup.dismiss();
            return;
        }
        popup.showAsDropDown(anchorView);
        anchorView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male_view:
                setGender(true);
                break;
            case R.id.female_view:
                setGender(false);
                break;
        }
        // Any click closes the popup, after the choice, if one was made, is stored.
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        // Clears the anchor highlight however the popup was closed.
        anchorView.setSelected(false);
    }
}
