/*
 * Bottom sheet for reporting the peer of a call, with four reason buttons and a cancel button.
 * When the dialog is built during a call, it asks AvChatController for a snapshot of the peer and
 * compresses it asynchronously into filePath. Picking a reason sends the reason text, the reporter
 * and peer ids and filePath to ServerApi2.tipOffPic, ends any ongoing call and closes the sheet.
 * The temp image is deleted after success, after the last failed attempt, or when the sheet is
 * cancelled.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.utils.BitmapUtils;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;

import rx.functions.Action1;

public class TipOffDialog extends Dialog implements DialogInterface.OnCancelListener ,View.OnClickListener{

    private int clickCount = 0;
    private String reportId;
    private boolean anonymous;
    private String filePath;
    private TipOffListener listener;

    public TipOffDialog(Context context, String peerAccid, boolean anonymous){
        super(context, R.style.dialog_default_style);
        View view = LayoutInflater.from(context).inflate(R.layout.tip_offs_dialog, null);
        setContentView(view);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);
        WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 95% of the display width, so 1080 * 0.95 gives 1026 pixels.
        p.width = (int)(d.getWidth() * 0.95f);
        window.setAttributes(p);

        this.reportId = peerAccid;
        this.anonymous = anonymous;
        // Outside a call no snapshot is requested, so filePath stays null.
        if(AvChatController.getInstance().isInCall()) {
            AvChatController.getInstance().takeSnapshot(peerAccid, new AvChatController.SnapshotListener() {
                @Override
                public void onSnapshotTaken(String peerAccid, boolean success, String file) {
                    if(success) {
                        // filePath is set only when compression completes. A report sent before
                        // then carries whatever filePath holds at that moment, which may be null.
                        BitmapUtils.compressImageAsync(file).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                filePath = s;
                            }
                        });
                    }
                }
            });
        }
        bindClicks();
    }

    private void bindClicks() {
        findViewById(R.id.id_tip_offs_1).setOnClickListener(this);
        findViewById(R.id.id_tip_offs_2).setOnClickListener(this);
        findViewById(R.id.id_tip_offs_3).setOnClickListener(this);
        findViewById(R.id.id_tip_offs_4).setOnClickListener(this);
        findViewById(R.id.id_tip_offs_cancel).setOnClickListener(this);
        setOnCancelListener(this);
    }

    /**
     * The request is asynchronous, so the call is ended right after it is sent, without waiting
     * for the result.
     */
    private void submitReport(final String type) {
        final Context context = getContext();
        ServerApi2.tipOffPic(UserSession.getAccid(), reportId, type, filePath, new Callback<String>() {
            @Override
            public void onFailure(int errorCode) {
                // clickCount is shared by every report from this dialog and is never reset. The
                // first send plus two retries makes three attempts, after which the file is
                // deleted.
                clickCount++;
                if(clickCount < 3) {
                    submitReport(type);
                } else {
                    deleteTempFile();
                }
            }

            @Override
            public void onSuccess(String data) {
                deleteTempFile();
                if(listener != null) {
                    listener.onSubmitted();
                }
            }
        });
        if(AvChatController.getInstance().isInCall()) {
            AvChatController.getInstance().onCallEnded(AVChatManager.getInstance().getCurrentChatId(), 25);
            AvChatController.getInstance().endCurrentCall();
        }
    }

    /**
     * Clears filePath after deleting the file, so a second call does nothing.
     */
    private void deleteTempFile() {
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
            filePath = null;
        }
    }

    public void setListener(TipOffListener l) {
        listener = l;
    }

    /**
     * Back or a tap outside cancels the dialog, so the snapshot is discarded without a report.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        deleteTempFile();
    }

    @Override
    public void onClick(View v) {
        // The reason cases have no break, so after submitting they fall through to dismiss.
        // dismiss does not trigger onCancel, so the file is kept for the upload.
        switch (v.getId()) {
            case R.id.id_tip_offs_1:
            case R.id.id_tip_offs_2:
            case R.id.id_tip_offs_3:
            case R.id.id_tip_offs_4:
                // The button's visible label is the reason text sent to the server.
                String reason = ((TextView) v).getText().toString();
                submitReport(reason);
            case R.id.id_tip_offs_cancel:
                dismiss();
                break;
        }
    }

    public interface TipOffListener {
        void onSubmitted();
    }
}
