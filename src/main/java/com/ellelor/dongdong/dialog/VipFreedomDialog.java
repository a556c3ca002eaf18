/*
 * Shows the VIP privilege list from VipFreedomCache in a ListView and reports taps on the confirm
 * view to VipFreedomListener. The list is filled once, when the dialog is built, and the confirm
 * view does not dismiss the dialog itself.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.VipFreedomAdapter;
import com.ellelor.dongdong.binding.VipFreedomCache;

/**
 * VIP 特权
 */
public class VipFreedomDialog extends Dialog implements View.OnClickListener {

    private VipFreedomListener listener;

    public VipFreedomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View roots = LayoutInflater.from(context).inflate(R.layout.vip_freedom_dialog, null);
        setContentView(roots);
        findViewById(R.id.vip_freedom_confirm_view).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.vip_freedom_list_view);
        VipFreedomAdapter adapter = new VipFreedomAdapter(context);
        listView.setAdapter(adapter);
        // The items are taken from the cache once, at construction.
        adapter.setItems(VipFreedomCache.getInstance().getFreedomList());

        // 设置宽度
        Window window = this.getWindow();
        if (window == null) {
            // With no window the method returns early, which skips both the sizing and
            // setCanceledOnTouchOutside.
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f; // 透明度
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(VipFreedomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.vip_freedom_confirm_view) {
            // The listener must be set before the confirm view is tapped, because it is called
            // without a null check.
            listener.onConfirm();
        }
    }

    public interface VipFreedomListener {

        void onConfirm();
    }
}
