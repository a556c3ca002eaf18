/*
 * Adds a video-call button to the chat input panel. A click asks the global session listener to
 * check the call, passing this action as both the action and the callback. When the check
 * succeeds, onAVChatChecked looks at the network. On Wi-Fi it starts a priced video call to the
 * callee the check supplied. On other networks it first asks the user to confirm. With no network
 * it only shows a toast, and a failed check does nothing.
 */
package com.ellelor.dongdong.action;

import android.widget.Toast;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.VideoCallUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.AVChatCheckCallback;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AvChatAction extends BaseAction implements AVChatCheckCallback {

    private AVChatType chatType;
    private DDUserInfo callee;

    public AvChatAction(AVChatType chatType) {
        // Only the VIDEO type gets an icon and a label. Every other type passes 0 for both
        // resource ids.
        super(chatType == AVChatType.VIDEO ? R.drawable.nim_message_video_selector : 0, chatType == AVChatType.VIDEO ? R.string.im_avchat : 0);
        this.chatType = chatType;
    }

    @Override
    public void onClick() {
        // This action is passed twice, as the action whose activity and session are checked and as
        // the AVChatCheckCallback that receives onAVChatChecked.
        NimUIKit.getSessionListener().onAVChatCheck(getActivity(),this,this);
    }

    /**
     * The peer the session listener's check fetched; the chat is a priced call to it.
     */
    public void setCallee(DDUserInfo callee) {
        this.callee = callee;
    }

    public void startAvChat(AVChatType chatType) {
        // The call always goes to the callee set through setCallee, as a priced video call,
        // whatever chatType is passed in.
        VideoCallUtils.startPricedVideoCall(getActivity(), callee, false, null);
    }

    private void showNotWifiDialog() {
        final HintDialog notNetDialog = new HintDialog(getActivity(),null,getActivity().getString(R.string.not_wifi),
                getActivity().getString(R.string.cancel),getActivity().getString(R.string.continue_av));
        notNetDialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                notNetDialog.dismiss();
            }

            @Override
            public void onOk() {
                // On confirmation the call starts before the dialog is dismissed. Cancel only
                // dismisses.
                startAvChat(chatType);
                notNetDialog.dismiss();
            }
        });
        notNetDialog.show();
    }

    @Override
    public void onAVChatChecked(boolean isSuccess) {
        // Network state is read only after the check succeeds, so a refused check shows nothing at
        // all.
        if(isSuccess){
            if (NetworkUtil.isNetAvailable(getActivity())) {
                if (NetworkUtil.isWifi(getActivity())) {
                    startAvChat(chatType);
                } else {
                    showNotWifiDialog();
                }
            } else {
                Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
