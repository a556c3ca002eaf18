/*
 * Adds an image-picking action to the chat input panel. It opens the picker to choose from the
 * photo library and sends each chosen file to the current session as an image message. Without
 * cropping, up to 9 images can be picked. With cropping, one image is picked and cropped to 720 by
 * 720.
 */
package com.ellelor.dongdong.action;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class AlbumAction extends PickImageAction {

    public AlbumAction() {
        super(R.drawable.nim_message_image_selector, R.string.input_panel_photo, true);
    }

    @Override
    public void onClick() {
        // The request code is derived from the fixed value 4, so the result can be matched back to
        // this action.
        int requestCode = makeRequestCode(4);

        // 第三方相册
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        // The values are collected in an option object, then passed to PickImageActivity.start as
        // positional arguments; the option object itself is never handed on.
        option.titleResId = getTitleId();
        option.multiSelect = multiSelect;
        option.multiSelectMaxCount = 9;
        option.crop = crop;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        option.outputPath = tempFile();
        // Without cropping, multi-select uses the inherited flag with a limit of 9. With cropping,
        // multi-select is forced off and the count is 1, because only one image can be cropped to
        // the 720 by 720 output.
        if(!option.crop){
            PickImageActivity.start(getActivity(), requestCode, 1, option.outputPath,
                    option.multiSelect, option.multiSelectMaxCount, false, false, 0, 0);
        }else {
            PickImageActivity.start(getActivity(), requestCode, 1, option.outputPath,
                    false, 1, false, true, option.cropOutputImageWidth, option.cropOutputImageHeight);
        }

    }

    @Override
    protected void onPicked(File file) {
        // Each picked file becomes an image message for this session's account and session type,
        // using the file's own name.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
