/*
 * Adds a present button to the chat input panel. A click posts a PresentEvent of type
 * TYPE_SHOW_LIST on the default EventBus, so any subscriber can show the present list. When the
 * button is initialised it may also show a tip popup above itself. A counter in AppPrefs limits
 * this to the first three initialisations, and each tip hides itself after three seconds.
 */
package com.ellelor.dongdong.action;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.event.PresentEvent;
import com.netease.nim.uikit.session.actions.BaseAction;

import org.greenrobot.eventbus.EventBus;

public class PresentAction extends BaseAction {

    public PresentAction() {
        super(R.drawable.nim_message_present_selector, R.string.im_present);
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new PresentEvent(PresentEvent.TYPE_SHOW_LIST,null));
    }

    @Override
    public void onInit(View v) {
        // KEY_PRESENT_TIP counts how many times the tip has been shown. Counts 0, 1 and 2 show it,
        // so it appears three times in total.
        int showPresentTipCount = AppPrefs.getInt("KEY_PRESENT_TIP");
        if(showPresentTipCount < 3){
            View v2 = LayoutInflater.from(v.getContext()).inflate(R.layout.present_tip_layout, null);
            final PopupWindow popupWindow = new PopupWindow(v2, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // The popup is measured with unspecified bounds so its size is known before it is
            // placed.
            v2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  //计算

            int width = v2.getMeasuredWidth();
            int height = v2.getMeasuredHeight();

            int[] location = new int[2];
            v.getLocationOnScreen(location);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is centred horizontally over the button and placed just above it. For
            // example, a button at x 200 and 80 wide with a popup 120 wide gives x 180. A popup
            // 100 tall sits 105 pixels above the button's top, leaving a 5 pixel gap.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - width / 2, location[1] - (int) (height * 1.05f));

            // The tip dismisses itself after 3000 ms unless the user has already touched outside
            // it.
            v2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            },3000);
            // The counter goes up once for each tip shown, right after the popup is placed.
            AppPrefs.putInt("KEY_PRESENT_TIP", Integer.valueOf(showPresentTipCount + 1));
        }
    }
}
