/*
 * Shows the customer's list of anchors who took the order as state 2, reusing OrderedStateView
 * with OrderRejectAction as its loader. Tapping an item's start-video image calls
 * ServerApi.startVideo. On success the order is set to state 0, PresentManager preloading is
 * stopped, and a DDUserInfo is built from the reply plus the order's own profile fields before
 * AVChatActivity.startCall runs. Failure codes lead to silence, toasts, the verify screen, state
 * changes on the order, the money dialog or a switch back to state 0. Notification type 9003 is
 * listened for only between enter and leave.
 */
package com.ellelor.dongdong.main.appointment.customer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.dialog.AppointmentMoneyNotEnoughDialog;
import com.ellelor.dongdong.home.AVChatActivity;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.main.appointment.loader.OrderRejectAction;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;
import com.ellelor.dongdong.main.appointment.state.OrderedStateView;
import com.ellelor.dongdong.main.appointment.viewholder.AppointmentPlaceViewHolder;
import com.ellelor.dongdong.model.AppointmentVideoResult;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.netease.nim.uikit.session.present.PresentManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderedPage extends OrderedStateView {
    public CustomerOrderedPage(Context context, FrameLayout mainView, AppointmentStateManager manager) {
        super(context, mainView, manager);
    }

    @Override
    protected BaseViewHolder<AnchorOrder> createHolder(View itemView) {
        return new AppointmentPlaceViewHolder(itemView);
    }

    @Override
    public void leave() {
        super.leave();
        CustomNotificationManager.getInstance().updateListener(9003, listener, false);
    }

    @Override
    protected int getStateId() {
        return 2;
    }

    @Override
    public void onItemClick(View view, int position) {
        final AnchorOrder item = adapter.getItem(position);
        // A null item ends the click with no action; views other than the start-video image go to
        // the base class.
        if (item == null)
            return;
        final int viewId = view.getId();
        if (viewId == R.id.start_video_image) {
            startVideo(item);
        } else {
            super.onItemClick(view, position);
        }
    }

    private void startVideo(final AnchorOrder order) {
        ServerApi.startVideo(order.getAccid(), new Callback<AppointmentVideoResult>() {
            @Override
            public void onSuccess(AppointmentVideoResult data) {
                // The order's state is set to 0 before the call, without notifying the adapter.
                order.setState(0);

                PresentManager.getInstance().stopPreload();

                DDUserInfo user = new DDUserInfo();
                user.setAccid(order.getAccid());
                user.setPrice(data.getPrice());
                user.setPriceValue(data.getPriceValue());
                user.setIsOnline(data.getIsOnline());
                user.setIntimacy(data.getIntimacy());
                user.setRank(data.getRank());
                // The free count is forced to zero as both text and value, whatever the reply
                // holds.
                user.setFreeNum("0");
                user.setFreeNumValue(0);
                user.setAge(String.valueOf(order.getAge()));
                user.setGender(order.getGender());
                user.setAvatar(order.getAvatar());
                user.setStarLevel(order.getStarLevel());
                // Level reuses the star level as text; for example, star level 3 gives level "3".
                user.setLevel(String.valueOf(order.getStarLevel()));
                user.setIsAnchor(order.isAnchor());
                // Any non-zero vip type becomes "true"; 0 gives "false".
                user.setVip(order.getVipType() == 0 ? "false" : "true");
                user.setVipType(order.getVipType());
                user.setNickName(order.getNickName());

                AVChatActivity.startCall(context, user);
            }

            @Override
            public void onFailure(int code) {
                switch (code) {
                    // These five codes end the callback with no message and no change to the
                    // order.
                    case 3014:
                    case 3039:
                    case 3040:
                    case 3041:
                    case 3042:
                        return;
                    // 3013 shows, on a single line, the text that ErrorMessages gives for the
                    // code.
                    case 3013:
                        ToastUtils.showSingleLineToast(context, ErrorMessages.getErrorMessage(code));
                        return;
                    case 3017:
                        // 3017 shows a busy toast chosen by gender, marks the order state 1 and
                        // refreshes the list. It then shows a second toast when appointments are
                        // disabled for the session, or opens the verify screen with the busy
                        // description otherwise.
                        ToastUtils.showToast(context, order.isMale() ? R.string.male_anchor_is_busy : R.string.female_anchor_is_busy);
                        order.setState(1);
                        adapter.notifyDataSetChanged();
                        if (UserSession.isAppointmentDisabled()) {
                            ToastUtils.showToast(context, R.string.anchor_is_busy);
                        } else {
                            VideoCallUtils.openAppointmentVerify(context, order.getAccid(), context.getString(R.string.appointment_desc_busy));
                        }
                        break;
                    case 3018:
                        // 3018 uses the same disabled check with a different toast, then marks the
                        // order state 4.
                        if (UserSession.isAppointmentDisabled()) {
                            ToastUtils.showToast(context, R.string.anchor_avchat_mode_close);
                        } else {
                            VideoCallUtils.openAppointmentVerify(context, order.getAccid(), context.getString(R.string.appointment_desc_busy));
                        }
                        order.setState(4);
                        adapter.notifyDataSetChanged();
                        break;
                    case 6002:
                        ToastUtils.showToast(context, R.string.can_not_find_user);
                        break;
                    case 6004:
                        ToastUtils.showToast(context, R.string.order_is_finish);
                        // 6004 returns the whole flow to the init page, state 0, with no info.
                        stateManager.switchState(0, null);
                        break;
                    case 3043:
                    // All three codes open the same money-not-enough dialog that the init page
                    // uses for 3043.
                    case 3044:
                    case 3045:
                        AppointmentMoneyNotEnoughDialog dialog = new AppointmentMoneyNotEnoughDialog(context);
                        dialog.show();
                        break;
                    default:
                        // Codes not listed fall back to the network tip.
                        ToastUtils.showToast(context, R.string.network_disconnect_tip);
                }
            }
        });
    }

    @Override
    public List<String> getItemTexts() {
        List<String> texts = new ArrayList<>();
        // Mode 1 picks the male wording. The number filled in is the order count.
        int key = AppointmentUtils.getMode() == 1 ?
                R.string.customer_appointment_ordered_tip_male :
                R.string.customer_appointment_ordered_tip_female;
        texts.add(context.getString(key, adapter.getAnchorCount()));
        return texts;
    }

    @Override
    protected OrderListLoader createOrderLoader() {
        // The customer pages pair with OrderRejectAction, as CustomerWaitingPage does too.
        return new OrderRejectAction(this);
    }

    @Override
    public void enter(Object info) {
        super.enter(info);
        CustomNotificationManager.getInstance().updateListener(9003, listener, true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.customer_appointment_order_item_layout;
    }
}
