/*
 * Shows a centered, wrap-content dialog that tells the user how many cards they received.
 * setCardCount fills in the number after construction. Tapping the finish button dismisses the
 * dialog and then posts the current account id to a server endpoint; the outcome is only logged.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import org.apache.http.Header;

public class FateCardDialog extends Dialog {
    private TextView contentText;

    /**
     * The content view must be set before findViewById and before setupWindow adjusts the window
     * attributes.
     */
    public FateCardDialog(@NonNull Context context) {
        super(context, R.style.NormalConfirmDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.fate_dialog_layout, null);
        setContentView(view);
        view.findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                fetchFateCard();
            }
        });
        contentText = (TextView) findViewById(R.id.content);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f;
        window.setAttributes(lp);
    }

    /**
     * Sends only the accid parameter; success and failure are both just logged, so nothing in the
     * UI changes.
     */
    private void fetchFateCard() {
        RequestParams params = new RequestParams("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest("https://www.server.example/app-sm/facade/speedm/getLCard",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Logger.d("http getLCard-success");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Logger.d("http getLCard-fail--" + statusCode);
                    }
                });
    }

    /**
     * The count is passed as a format argument to the receive_fate_card string.
     */
    public void setCardCount(int count) {
        contentText.setText(getContext().getString(R.string.receive_fate_card, count));
    }
}
