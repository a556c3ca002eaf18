/*
 * A popup menu with two actions: toggle the user's undisturb flag through AnchorApi, or open the
 * small-video recorder. The constructor inflates the layout, wires both click handlers and sets
 * the undisturb row from the cached user info; show drops the popup below an anchor view. The
 * undisturb value in UserInfoCache2 is the shared state that the request, the success handler and
 * the row's display all read.
 */
package com.ellelor.dongdong.main.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.SmallVideoRecordActivity;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.daemon.KeepLiveManager;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoMoreMenu {
    private Context context;
    private PopupWindow popupWindow;

    private LinearLayout callModeLayout;
    private ImageView callModeIcon;
    private TextView callModeText;
    private LinearLayout videoLayout;

    public VideoMoreMenu(final Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.explore_pop_menu, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because on older Android versions a PopupWindow without one
        // does not dismiss on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        callModeLayout = (LinearLayout) contentView.findViewById(R.id.call_mode_layout);
        callModeIcon = (ImageView) contentView.findViewById(R.id.call_mode_icon);
        callModeText = (TextView) contentView.findViewById(R.id.call_mode_text);
        videoLayout = (LinearLayout) contentView.findViewById(R.id.video_layout);

        callModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUserInfo userInfo = UserInfoCache2.getInstance().getUserInfo();
                // With no cached user nothing is sent. The request carries the flipped flag: a
                // current undisturb of 0 sends 1, and any other value sends 0.
                if (null != userInfo) {
                    Map<String, String> params = new HashMap<>();
                    params.put("accid", UserSession.getAccid());
                    params.put("undisturb", String.valueOf(userInfo.undisturb == 0 ? 1 : 0));
                    AnchorApi.modifyAnchorInfo(params, new Callback<JSONObject>() {
                        @Override
                        public void onFailure(int code) {
                            // A failed request only closes the menu; the cached flag and the row
                            // keep their old values.
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            DDUserInfo userInfo = UserInfoCache2.getInstance().getUserInfo();
                            int undisturb;
                            // The cached flag is flipped again from its current value, not read
                            // from the response. Example: a 0 becomes 1, which picks
                            // call_mode_off_tip and stops KeepLiveManager. updateCallModeView then
                            // shows the call_mode_on icon.
                            if (userInfo.getUndisturb() == 0) {
                                undisturb = 1;
                            } else {
                                undisturb = 0;
                            }
                            userInfo.setUndisturb(undisturb);
                            int tip = undisturb == 0 ? R.string.call_mode_on_tip : R.string.call_mode_off_tip;
                            if (undisturb == 0) {
                                KeepLiveManager.getInstance().start();
                            } else {
                                KeepLiveManager.getInstance().stop();
                            }
                            ToastUtils.showToast(VideoMoreMenu.this.context, tip);
                            updateCallModeView();
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMoreMenu.this.context.startActivity(new Intent(VideoMoreMenu.this.context,
                        SmallVideoRecordActivity.class));
                // The menu closes right after the recorder activity is started.
                popupWindow.dismiss();
            }
        });

        // Sets the row once at construction, so the popup opens showing the current flag.
        updateCallModeView();
    }

    private void updateCallModeView() {
        DDUserInfo userInfo = UserInfoCache2.getInstance().getUserInfo();
        if (null != userInfo) {
            // Undisturb 0 shows the call_mode_off icon and text; any other value shows
            // call_mode_on with call_mode_open. With no cached user, the row keeps its layout
            // defaults.
            if (userInfo.undisturb == 0) {
                callModeIcon.setImageResource(R.drawable.call_mode_off);
                callModeText.setText(R.string.call_mode_off);
            } else {
                callModeIcon.setImageResource(R.drawable.call_mode_on);
                callModeText.setText(R.string.call_mode_open);
            }
        }
    }

    public void show(View view) {
        popupWindow.showAsDropDown(view);
    }
}
