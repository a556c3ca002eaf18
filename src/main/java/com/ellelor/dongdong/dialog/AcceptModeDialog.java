/*
 * Sets up a one-button dialog with the accept-mode title, content and button text. Pressing the
 * button opens the help page chosen by the current user's anchor and auth values and then
 * dismisses the dialog. The close button inherited from OneButtonDialog is made visible as a
 * second way out.
 */
package com.ellelor.dongdong.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.utils.CommonUtils;

public class AcceptModeDialog extends OneButtonDialog {

    public AcceptModeDialog(@NonNull Context context) {
        super(context);
        setTitle(getContext().getString(R.string.accept_mode_open_title))
                .setContent(getContext().getString(R.string.accept_mode_open_content))
                .setButtonText(getContext().getString(R.string.accept_mode_open_button))
                .setContentGravity(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read when the button is clicked, not when the dialog is
                // built, so the values are current ones.
                CommonUtils.openHelpPage(getContext(),
                        UserInfoHelper2.getCurrentUser().getIsAnchor(),
                        UserInfoHelper2.getCurrentUser().getIsAuth());
                dismiss();
            }
        });
        closeButton.setVisibility(View.VISIBLE);
    }

}
