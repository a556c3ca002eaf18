/*
 * A two-button confirm dialog configured through a fluent Builder that holds a context, three
 * string resource ids and an optional listener. build passes the builder to the constructor, which
 * inflates the layout and resolves all three ids right away, so the context and ids must be set
 * before build. Either button notifies the listener, if there is one, and then dismisses. Touching
 * outside does not close it.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class NormalDialog extends Dialog implements View.OnClickListener {
    /**
     * Retained for click dispatch; onClick reads builder.listener at click time, so changing the
     * listener on the same builder after build affects later clicks.
     */
    private Builder builder;

    public NormalDialog(Builder builder) {
        super(builder.context, R.style.dialog_default_style);

        bindBuilder(builder);
    }

    private void bindBuilder(Builder builder) {
        View view = LayoutInflater.from(builder.context).inflate(R.layout.normal_dialog, null);
        setContentView(view);

        this.builder = builder;

        TextView messageText = view.findViewById(R.id.normal_dialog_text);
        // Each text is looked up with getString on the builder's context, so an unset id of 0 does
        // not resolve.
        messageText.setText(builder.context.getResources().getString(builder.messageRes));

        Button leftButton = view.findViewById(R.id.normal_dialog_accept);
        Button rightButton = view.findViewById(R.id.normal_dialog_refuse);

        leftButton.setText(builder.context.getResources().getString(builder.acceptTextRes));
        rightButton.setText(builder.context.getResources().getString(builder.refuseTextRes));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Outside touches are ignored, so the only ways to close the dialog are the two buttons or
        // back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_dialog_accept:{
                if(builder.listener != null) {
                    builder.listener.onAccept();
                }
                break;
            }
            case R.id.normal_dialog_refuse:{
                if(builder.listener != null) {
                    builder.listener.onRefuse();
                }
                break;
            }
        }

        // Runs after either branch, so every handled click closes the dialog after the listener
        // returns.
        if(isShowing()) {
            dismiss();
        }
    }

    /**
     * Collects settings for a NormalDialog; each setter returns the builder so calls can be
     * chained before build.
     */
    public static class Builder {
        private Context context;
        private int messageRes;
        private int acceptTextRes;
        private int refuseTextRes;

        private ButtonListener listener;

        /**
         * Equivalent to new Builder(); every field starts at null or 0.
         */
        public static Builder builder() {
            return new Builder();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int res) {
            this.messageRes = res;
            return this;
        }

        public Builder setAcceptText(int res) {
            this.acceptTextRes = res;
            return this;
        }

        public Builder setRefuseText(int res) {
            this.refuseTextRes = res;
            return this;
        }

        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog, and all of them share this builder's state.
         */
        public NormalDialog build() {
            return new NormalDialog(this);
        }
    }


    public interface ButtonListener {
        void onAccept();

        void onRefuse();
    }
}
