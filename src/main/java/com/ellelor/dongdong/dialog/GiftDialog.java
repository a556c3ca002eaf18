/*
 * Wraps a PresentView gift panel in a dialog that spans the screen width, sits at the bottom and
 * uses the PopWindowAnimation window style. The constructor builds the panel from the session id,
 * gender and listener. It then ties the panel's lifecycle to the dialog: showing calls onResume,
 * and dismissing or cancelling calls onPause. Incoming presents pass straight to the panel through
 * receivePresent.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.PresentView;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.session.present.PresentListener;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public class GiftDialog extends Dialog{
    private Context context;
    /**
     * Created in initView during construction; the show, dismiss and cancel listeners and
     * receivePresent all delegate to it.
     */
    private PresentView giftView;

    public GiftDialog(Context context, String sessionId, GenderEnum genderEnum, PresentListener listener) {
        super(context, R.style.GiftDialog);
        this.context = context;

        initView(context, sessionId, genderEnum, listener);
    }

    public void initView(Context context, String sessionId, GenderEnum genderEnum, PresentListener listener) {
        giftView = new PresentView(context, sessionId, genderEnum, listener);

        // The panel builds its own root view, and that view becomes the dialog's whole content.
        setContentView(giftView.createView());

        giftView.setColors(getContext().getResources().getColor(R.color.mq_color_b2000000), getContext().getResources().getColor(R.color.mq_color_c2000000));

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window width is set to the raw display width so the panel runs edge to edge; the
        // height keeps the window default.
        wl.width = display.getWidth();
        window.setAttributes(wl);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                giftView.onResume();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog.cancel also dismisses, so a cancel reaches onPause through both this
                // listener and the cancel listener below.
                giftView.onPause();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                giftView.onPause();
            }
        });
    }

    public void receivePresent(Present present) {
        giftView.onRecvPresent(present);
    }
}
