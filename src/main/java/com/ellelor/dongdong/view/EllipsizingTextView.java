package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellelor.dongdong.R;

/**
 * TextView that cuts its text to maxLines with a trailing "…" and tells the listener whenever the
 * text goes from whole to cut or back. A color text count set before setText colors the "#theme#"
 * head of that text: the count is the theme length, and the two '#' are colored with it.
 */
public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "…";

    public interface OnEllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private OnEllipsizeListener ellipsizeListener;
    private int colorTextNum;
    // Not initialized here: TextView's constructor already reports the layout text through
    // onTextChanged before field initializers would run.
    private CharSequence fullText;
    private int fullTextColorNum;
    private boolean dirty;
    private boolean ellipsized;
    private boolean settingText;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorTextNum(int num) {
        this.colorTextNum = num;
    }

    public void setOnEllipsizeListener(OnEllipsizeListener listener) {
        this.ellipsizeListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!settingText) {
            // The count belongs to this text only; a later text without a theme is not colored.
            fullText = text.toString();
            fullTextColorNum = colorTextNum;
            colorTextNum = 0;
            dirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dirty && getWidth() > 0) {
            applyText();
        }
        super.onDraw(canvas);
    }

    private void applyText() {
        dirty = false;
        String text = fullText == null ? "" : fullText.toString();
        boolean cut = false;
        int maxLines = getMaxLines();
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            Layout layout = createLayout(text);
            if (layout.getLineCount() > maxLines) {
                String head = text.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (head.length() > 0 && createLayout(head + ELLIPSIS).getLineCount() > maxLines) {
                    head = head.substring(0, head.length() - 1);
                }
                text = head + ELLIPSIS;
                cut = true;
            }
        }
        SpannableString shown = new SpannableString(text);
        int colored = Math.min(text.length(), fullTextColorNum > 0 ? fullTextColorNum + 2 : 0);
        if (colored > 0) {
            shown.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.mq_main_color)),
                    0, colored, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        settingText = true;
        setText(shown);
        settingText = false;
        if (cut != ellipsized) {
            ellipsized = cut;
            if (ellipsizeListener != null) {
                ellipsizeListener.onEllipsizeChanged(cut);
            }
        }
    }

    private Layout createLayout(CharSequence text) {
        int width = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }
}
