/*
 * Shows a centred hint dialog with an optional title, a tip, cancel and OK buttons and a top-right
 * close icon, and reports the user's choice through a HintListener. The constructor inflates the
 * layout and wires every control in initView. When linkTxt is given, part of the tip becomes a
 * tappable, coloured, underlined link built by buildLinkText. Cancel, OK and link taps notify the
 * listener, if one is set, and then dismiss the dialog; the close icon only dismisses. The
 * listener can be set after construction because it is read only when a tap arrives.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class HintDialog2 extends Dialog implements View.OnClickListener {

    private View closeBtn;
    private HintListener listener;

    public HintDialog2(Context context, String title, String tip, String leftBtnTxt, String rightBtnTxt, String linkTxt) {
        super(context, R.style.RechargeDialogStyle);
        initView(context, title, tip, leftBtnTxt, rightBtnTxt, linkTxt);
    }

    /**
     * Styles the first match of linkTxt, which is matched as literal text. Example: tip "Read the
     * rules now" with linkTxt "rules" gives splits[0] "Read the
     * ", so the span covers 9 to 14. linkTxt must occur in tip, or substring throws.
     */
    private SpannableString buildLinkText(String tip, String linkTxt){
        // Link taps reach onLinkClick through this listener, wrapped in a LinkSpan below, and
        // close the dialog whether or not a listener is set.
        View.OnClickListener linkListen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onLinkClick();
                }
                dismiss();
            }
        };

        SpannableString spanStr = new SpannableString(tip);
        String[] splits = { tip.substring(0, tip.indexOf(linkTxt)) };
        // The link, colour and underline spans all cover the same range, so the styled text is
        // exactly the clickable text.
        spanStr.setSpan(new LinkSpan(linkListen), splits[0].length(), splits[0].length() + linkTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mq_main_color)), splits[0].length(), splits[0].length() + linkTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanStr.setSpan(underlineSpan, splits[0].length(), splits[0].length() + linkTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private void initView(Context context, String title, String tip, String leftBtnTxt, String rightBtnTxt, String linkTxt) {
        View layout = LayoutInflater.from(context).inflate(R.layout.send_message_hint_dialog, null);
        setContentView(layout);

        TextView titleTxt = (TextView)layout.findViewById(R.id.hint_title_txt);
        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
        closeBtn = layout.findViewById(R.id.right_top_cancel_img);
        // The close icon and the cancel and OK views all route to onClick, which tells them apart
        // by view id.
        closeBtn.setOnClickListener(this);
        View cancelBtn = layout.findViewById(R.id.hint_cancel_view);
        cancelBtn.setOnClickListener(this);
        // Only null hides the cancel button. An empty leftBtnTxt keeps it visible with the label
        // from the layout, because its text is set below only when it is non-empty.
        if(leftBtnTxt == null) {
            cancelBtn.setVisibility(View.GONE);
        }
        layout.findViewById(R.id.hint_ok_view).setOnClickListener(this);

        TextView tipTxt = (TextView)layout.findViewById(R.id.hint_tip_txt);
        if (!TextUtils.isEmpty(tip)){
            // An empty or null tip leaves the layout's own text in place and ignores linkTxt.
            if(linkTxt != null) {
                tipTxt.setText(buildLinkText(tip, linkTxt));
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan,
                // so the link would be styled but would not respond.
                tipTxt.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tipTxt.setText(tip);
            }
        }

        TextView leftBtnView = (TextView)layout.findViewById(R.id.left_btn_txt);
        if(!TextUtils.isEmpty(leftBtnTxt)){
            leftBtnView.setText(leftBtnTxt);
        }

        TextView rightBtnView = (TextView)layout.findViewById(R.id.right_btn_txt);
        if(!TextUtils.isEmpty(rightBtnTxt)){
            rightBtnView.setText(rightBtnTxt);
        }

        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        mWindow.setAttributes(lp);

        // Tapping outside cancels the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
    }

    public void setListener(HintListener l) {
        listener = l;
    }

    /**
     * closeBtn is looked up during construction, so this can be called at any time after the
     * constructor returns; GONE also removes the icon's layout space.
     */
    public void setCloseVisible(boolean visible) {
        closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancel and OK notify the listener before dismissing. The close icon skips the listener and
     * only dismisses. Any other view id returns without dismissing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hint_cancel_view) {
            if(listener != null) {
                listener.onCancel();
            }
        } else if(view.getId() == R.id.hint_ok_view) {
            if(listener != null) {
                listener.onOk();
            }
        } else if(view.getId() != R.id.right_top_cancel_img) {
            return;
        }
        dismiss();
    }

    /**
     * Each callback fires before the dialog is dismissed; onLinkClick comes from the span built in
     * buildLinkText.
     */
    public interface HintListener {

        void onCancel();

        void onOk();

        void onLinkClick();
    }

    /**
     * Adapts a plain OnClickListener to ClickableSpan so a tap on the span reaches the link
     * listener; as an inner class it holds a reference to the dialog.
     */
    class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public LinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }
    }
}
