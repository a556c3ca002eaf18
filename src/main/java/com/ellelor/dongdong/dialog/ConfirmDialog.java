package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.ellelor.dongdong.R;

/**
 * 免费模式说明，主播页面点击“说明”时显示
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.NormalConfirmDialogStyle);
        setContentView(LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null));
        findViewById(R.id.id_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
