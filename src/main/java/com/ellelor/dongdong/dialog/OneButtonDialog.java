/*
 * A single-button notice dialog with a title, content text, an action button and a close icon,
 * both of which only dismiss. Subclasses can hook in through onInflated, which sees the raw view
 * before it becomes the content, and through applyWindowLayout. The setters return the dialog so
 * calls can be chained after construction.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class OneButtonDialog extends Dialog {
	protected int gravity;

	TextView content;
	TextView title;
	TextView button;
    View closeButton;

	public OneButtonDialog(@NonNull Context context) {
		// The defaults pass a size of 0 by 0 and centre gravity.
		this(context, 0, 0, Gravity.CENTER);
	}

	public OneButtonDialog(@NonNull Context context, int width, int height, int gravity) {
		super(context, R.style.NormalConfirmDialogStyle);

		this.gravity = gravity;

		initViews(context, width, height);
	}

	private void initViews(Context context, int w, int h) {
		View view = LayoutInflater.from(context).inflate(R.layout.one_button_dialog, null);
		// Runs before setContentView and before the fields are bound, so overrides must not touch
		// title, content or button.
		onInflated(view);
		setContentView(view);

		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		button = (TextView)findViewById(R.id.text_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        closeButton = findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

		// Window layout is applied last, after the content view is set.
		applyWindowLayout(w, h);
	}

	public OneButtonDialog setContent(CharSequence content) {
		this.content.setText(content);
		// LinkMovementMethod makes ClickableSpans in the content respond to taps.
		this.content.setMovementMethod(LinkMovementMethod.getInstance());

		return this;
	}

	public OneButtonDialog setTitle(String s) {
		this.title.setText(s);
		return this;
	}

	/**
	 * Does nothing here; subclasses override it to adjust the inflated view.
	 */
	protected void onInflated(View view) {

	}

	public OneButtonDialog setContentGravity(boolean flag) {
	    // true centres the content text; false aligns it to the start edge.
	    content.setGravity(flag ? Gravity.CENTER : Gravity.START);
	    return this;
    }

	protected void applyWindowLayout(int width, int height) {
		Window window = getWindow();
		// With no window, the theme's default layout stays in place.
		if(window == null) {
			return;
		}

		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.alpha = 9.0f;
		window.setAttributes(wl);
	}

	public OneButtonDialog setButtonText(String str) {
		button.setText(str);
		return this;
	}
}
