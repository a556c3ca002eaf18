/*
 * A panel with three buttons, numbered 1 for left, 2 for middle and 3 for right, whose clicks are
 * turned into those numbers and passed to one ButtonClickListener. initViews looks up the buttons,
 * the two side labels and the circular progress view in rootView, so the setters and getProgress
 * rely on it having run first. Each side button shows either a background image or a text label,
 * and setting one hides or clears the other.
 */
package com.ellelor.dongdong.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.home.PanelView;

public class ActionDialog extends PanelView implements View.OnClickListener {

    /**
     * Receives 1, 2 or 3 for the tapped button, or 0 if the clicked view's id matches none of
     * them.
     */
    public interface ButtonClickListener {
        void onButtonClick(int which);
    }

    private View leftButton;

    private View middleButton;

    private View rightButton;

    private TextView leftText;

    private TextView rightText;

    private CircleProgressImageView progress;


    private ButtonClickListener listener;

    public ActionDialog(Activity activity, int widthDP) {
        super(activity, widthDP);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    /**
     * Maps a button number to its view; any value other than 1, 2 or 3 yields null, which the
     * public setters skip silently.
     */
    private View getButton(int which) {

        View result = null;

        switch (which) {
            case 1:
                result = leftButton;
                break;
            case 2:
                result = middleButton;
                break;

            case 3:
                result = rightButton;
                break;
        }

        return result;
    }

    @Override
    protected void initViews() {
        leftButton = rootView.findViewById(R.id.left_button_layout);
        middleButton = rootView.findViewById(R.id.middle_button);
        rightButton = rootView.findViewById(R.id.right_button_layout);

        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftText = (TextView) rootView.findViewById(R.id.left_button_textview);
        rightText = (TextView) rootView.findViewById(R.id.right_button_textview);

        progress = (CircleProgressImageView) rootView.findViewById(R.id.circle_progress);

    }

    public void setButtonBackground(int which, int bg) {
        View button = getButton(which);
        if (button != null) {
            button.setBackgroundResource(bg);
            button.setVisibility(View.VISIBLE);
        }
        // Only the side buttons have labels. An image background replaces the text, which is
        // hidden with INVISIBLE and so keeps its space.
        if (which == 1) {
            leftText.setVisibility(View.INVISIBLE);
        } else if (which == 3) {
            rightText.setVisibility(View.INVISIBLE);
        }

    }


    public void setButtonVisible(int which, boolean visible) {
        View button = getButton(which);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setButtonEnabled(int which, boolean enabled) {
        View button = getButton(which);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Resource id 0 removes the background image so the label shows alone; this undoes
     * setButtonBackground(1, ...).
     */
    public void setLeftText(String text) {
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
        View button = getButton(1);
        button.setBackgroundResource(0);
    }

    public void setRightText(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        View button = getButton(3);
        button.setBackgroundResource(0);
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Stays 0 when the id matches no button, and the listener is still called with that 0.
        int which = 0;
        switch (view.getId()) {
            case R.id.left_button_layout:
                which = 1;
                break;
            case R.id.middle_button:
                which = 2;
                break;
            case R.id.right_button_layout:
                which = 3;
                break;
        }

        if (listener != null) {
            listener.onButtonClick(which);
        }

    }

    public CircleProgressImageView getProgress() {
        return progress;
    }
}
