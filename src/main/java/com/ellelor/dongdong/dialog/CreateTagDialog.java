/*
 * Centered dialog for typing a tag name, with a live character counter and a toast once the text
 * reaches the length limit. Cancel and OK taps go straight to the TagInputListener, which receives
 * the raw text on confirm. The dialog does not dismiss itself on those taps, so closing is left to
 * the listener or to an outside touch. The listener must be set before either button is tapped.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.ToastUtils;

public class CreateTagDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText labelEdit;
    private TagInputListener listener;
    private TextView inputNumText;

    public CreateTagDialog(Context context) {
        super(context, R.style.RechargeDialogStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.create_tag_dialog, null);
        setContentView(container);
        labelEdit = (EditText) findViewById(R.id.label_edit);
        labelEdit.addTextChangedListener(textWatcher);
        // Enter on key-down hides the keyboard and is consumed, so the key goes no further; key-up
        // events and all other keys pass through.
        labelEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard(view);
                    return true;
                }
                return false;
            }
        });
        inputNumText = (TextView) findViewById(R.id.input_num_text);
        findViewById(R.id.hint_cancel_view).setOnClickListener(this);
        findViewById(R.id.hint_ok_view).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 9f;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active, using the
        // application window token of the edit view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public interface TagInputListener {
        void onCancel();
        void onConfirm(String input);
    }

    public void setListener(TagInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_cancel_view) {
            listener.onCancel();
        }
        else if (v.getId() == R.id.hint_ok_view) {
            // Text is passed exactly as typed, with no trimming or length check.
            listener.onConfirm(labelEdit.getText().toString());
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Length counts all characters after the change. For example, typing a sixth character
            // gives 6, which shows the toast and sets the counter to 6. The toast repeats on every
            // change that leaves six or more characters, including deleting from 7 down to 6.
            int length = charSequence.length();
            if (length >= 6) {
                ToastUtils.showTextToast(context, context.getString(R.string.tag_max_length_limit));
            }
            inputNumText.setText(context.getString(R.string.tag_length_format, length));
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
