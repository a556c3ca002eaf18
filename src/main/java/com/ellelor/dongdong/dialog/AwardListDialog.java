/*
 * Shows a centred, content-sized dialog that lists the awards held by the AnchorAwardManager
 * singleton, read once when the dialog is built. Its only action is the cancel button, which
 * forwards to an AwardDialogListener supplied through setListener. The dialog does not dismiss
 * itself, so that listener decides what happens next.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.AwardListAdapter;
import com.ellelor.dongdong.binding.AnchorAwardManager;

public class AwardListDialog extends Dialog implements View.OnClickListener {

    private AwardDialogListener listener;

    public AwardListDialog(Context context) {
        super(context, R.style.RechargeDialogStyle);
        initViews(context);
    }

    /**
     * The award list is read only here, so awards added to the manager after construction appear
     * only in a newly built dialog.
     */
    private void initViews(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.award_list_dialog, null);
        setContentView(view);
        view.findViewById(R.id.btn_award_cancel).setOnClickListener(this);

        ListView lstView = (ListView) view.findViewById(R.id.award_list_view);
        AwardListAdapter adapter = new AwardListAdapter(context);
        lstView.setAdapter(adapter);

        adapter.setAwards(AnchorAwardManager.getInstance().getAwards());


        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);

    }

    public void setListener(AwardDialogListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called before the cancel button is tapped, because the listener is
     * called here without a null check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_award_cancel:
                listener.onCancel();
                break;
            default:
                break;
        }
    }

    public interface AwardDialogListener {
        void onCancel();
    }
}
