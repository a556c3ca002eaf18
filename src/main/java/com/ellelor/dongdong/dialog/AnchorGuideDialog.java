/*
 * Shows a guide dialog pinned to the top centre of the screen at a caller-given vertical offset,
 * with a title, a content line, extra anchor text and an OK button. The constructor inflates the
 * layout and finds the views, so the chained setters can be called right after construction and
 * before show(). Each setter returns the dialog itself for chaining. The OK button has no click
 * handling until setOkListener is called.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 主播引导弹框
 */
public class AnchorGuideDialog extends Dialog {

    TextView title;
    TextView content;
    View okButton;
    TextView anchorEnterView;

    /**
     * y becomes the window's offset in pixels below the top edge, because the gravity is TOP.
     */
    public AnchorGuideDialog(@NonNull Context context, int resImg, int y) {
        super(context, R.style.RechargeDialogStyle);
        initView(context, resImg, y);
    }

    private void initView(Context context, int resImg, int y) {
        View roots = LayoutInflater.from(context).inflate(R.layout.anchor_guide_dialog, null);
        setContentView(roots);
        // These lookups must follow setContentView, since a dialog's findViewById searches the
        // view set there.
        title = (TextView)findViewById(R.id.title);
        content = (TextView)findViewById(R.id.content);
        anchorEnterView = (TextView)findViewById(R.id.anchor_enter_tv);
        okButton = findViewById(R.id.ok_btn);
        setWindowPosition(resImg, y);
    }

    public AnchorGuideDialog setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

    public AnchorGuideDialog setContent(CharSequence text) {
        content.setText(text);
        return this;
    }

    public AnchorGuideDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    protected void setWindowPosition(int resImg, int y) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of the shorter screen side, so it fits in either orientation; for example,
        // a screenMin of 1080 gives 972 px.
        lp.width = (int) ((float) ScreenUtil.screenMin * 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = y;


        lp.alpha = 9f; // 透明度

        dialogWindow.setAttributes(lp);
    }


    public AnchorGuideDialog setAnchorEnterText(CharSequence text) {
        anchorEnterView.setText(text);
        return this;
    }
}
