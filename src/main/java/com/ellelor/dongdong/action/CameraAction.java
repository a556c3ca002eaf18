/*
 * Adds a camera action to the chat input panel. It opens the picker in capture mode and sends the
 * resulting photo to the current session as an image message. It mirrors the album action, with
 * two differences. It passes 2 instead of 1 as the picker's third argument. It also limits the
 * non-crop case to one image.
 */
package com.ellelor.dongdong.action;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class CameraAction extends PickImageAction {

    public CameraAction() {
        super(R.drawable.nim_message_camera_selector, R.string.im_camera, true);
    }

    @Override
    public void onClick() {
        int requestCode = makeRequestCode(4);

        // 第三方拍照界面
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = getTitleId();
        option.multiSelect = multiSelect;
        // The limit of 9 is stored in the option but is not used. Both start calls below pass a
        // count of 1.
        option.multiSelectMaxCount = 9;
        option.crop = crop;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        option.outputPath = tempFile();
        // Without cropping, the inherited multi-select flag is passed but the count is fixed at 1.
        // With cropping, multi-select is off and the output is 720 by 720.
        if(!option.crop){
            PickImageActivity.start(getActivity(), requestCode, 2, option.outputPath,
                    option.multiSelect, 1, false, false, 0, 0);
        }else {
            PickImageActivity.start(getActivity(), requestCode, 2, option.outputPath,
                    false, 1, false, true, option.cropOutputImageWidth, option.cropOutputImageHeight);
        }
    }

    @Override
    protected void onPicked(File file) {
        // The captured file is sent as an image message to this session, named after the file.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
