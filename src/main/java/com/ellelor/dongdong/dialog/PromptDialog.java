/*
 * A centred two-button prompt whose title, content and button labels are set through chained
 * setters after create. The buttons forward to a PromptListener, passing the dialog itself, and
 * never dismiss, so the listener decides when to close it. With no listener set, button clicks do
 * nothing.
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

import com.ellelor.dongdong.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
	private TextView titleText;
	private TextView contentText;

	private TextView leftButton;
	private TextView rightButton;

	private PromptListener listener;

	public PromptDialog(@NonNull Context context) {
		super(context, R.style.NormalConfirmDialogStyle);

		initViews(context);
	}

	/**
	 * Same as calling the constructor; it exists so setter chains can start from a static call.
	 */
	public static PromptDialog create(Context context) {
		return new PromptDialog(context);
	}

	private void initViews(Context context) {
		setContentView(LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null));

		titleText = findViewById(R.id.title);
		contentText = findViewById(R.id.content);

		leftButton = findViewById(R.id.real_left_btn);
		leftButton.setOnClickListener(this);

		rightButton = findViewById(R.id.real_right_btn);
		rightButton.setOnClickListener(this);

		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width and height wrap the content, so the layout sets the size.
		wl.alpha = 9.0f;
		window.setAttributes(wl);
	}

	public PromptDialog setListener(PromptListener listener) {
	    this.listener = listener;
	    return this;
    }

    public PromptDialog setTitle(String title) {
        this.titleText.setText(title);
        return this;
    }

    public PromptDialog setButtonTexts(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);

        return this;
    }

    public PromptDialog setContentGravity(boolean flag) {
	    // true centres the content; false aligns it left.
	    contentText.setGravity(flag ? Gravity.CENTER : Gravity.LEFT);
	    return this;
    }

    public PromptDialog setContent(String content) {
        this.contentText.setText(content);
        return this;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.real_left_btn:{
                if(listener != null) {
                    // Passes this so one listener can serve several dialogs and dismiss the one
                    // that was clicked.
                    listener.onLeftClick(this);
                }
                break;
            }
            case R.id.real_right_btn:{
                if(listener != null) {
                    listener.onRightClick(this);
                }
                break;
            }
        }
	}

	public interface PromptListener {
	    void onLeftClick(PromptDialog dialog);
	    void onRightClick(PromptDialog dialog);
    }
}
