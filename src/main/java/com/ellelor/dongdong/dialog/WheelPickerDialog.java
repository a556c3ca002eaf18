/*
 * Bottom-sheet picker that shows a list of strings on a CycleWheelView, starting at a preselected
 * item, and returns the current item through a WheelPickListener. Both constructors copy the
 * items, then initView finds the start index, which also fixes selected, and fills a seven-row
 * wheel. Scrolling updates selected through the wheel's callback, and confirm hands that value to
 * the listener. Cancel and confirm do not dismiss the dialog, and the listener must be set before
 * either is tapped.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.CycleWheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog extends Dialog implements View.OnClickListener {

    private String selected;
    private List<String> items;
    private WheelPickListener listener;

    public WheelPickerDialog(Context context, String title, String selected, List<String> items) {
        super(context, R.style.RechargeDialogStyle);
        this.selected = selected;
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        this.items = new ArrayList<String>();
        for (String s : items) {
            this.items.add(s);
        }
        initView(title, context);
    }

    /**
     * Same as the other constructor but with no title, so the title row is hidden.
     */
    public WheelPickerDialog(Context context, String selected, List<String> items) {
        super(context, R.style.RechargeDialogStyle);
        this.selected = selected;
        this.items = new ArrayList<String>();
        for (String s : items) {
            this.items.add(s);
        }
        initView(null, context);
    }

    /**
     * Matches by exact string equality. Example: for items [a, b, c], selected "b" gives 1, while
     * a selected of null, "" or "x" resets selected to "a" and gives 0. Items must be non-empty
     * here, since get(0) is reached whenever nothing matches.
     */
    private int findSelectedIndex() {
        if(!TextUtils.isEmpty(selected)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).compareTo(selected) == 0) {
                    return i;
                }
            }
        }
        selected = items.get(0);
        return 0;
    }

    private void initView(String title, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_profession_dialog, null);
        setContentView(view);

        view.findViewById(R.id.wheel_view_cancel_txt).setOnClickListener(this);
        view.findViewById(R.id.wheel_view_confirm_txt).setOnClickListener(this);

        TextView titleTxt = (TextView)view.findViewById(R.id.wheel_view_title_txt);
        if (TextUtils.isEmpty(title)){
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }
        CycleWheelView wheelView = (CycleWheelView) view.findViewById(R.id.wheel_view);
        if (items == null){
            wheelView.setVisibility(View.GONE);
        } else {
            int selectedIdx = findSelectedIndex();
            wheelView.setLabels(items);
            try {
                // A WheelSizeException is only logged, and setup continues with the selection and
                // styling.
                wheelView.setWheelSize(7);
            } catch (CycleWheelView.WheelSizeException e) {
                e.printStackTrace();
            }
            wheelView.setSelection(selectedIdx);
            wheelView.setAlphaGradual(0.6f);

            wheelView.setVerticalFadingEdgeEnabled(true);
            wheelView.setFadingEdgeLength(100);
        }

        // If the wheel never reports a selection, confirm returns the start item chosen by
        // findSelectedIndex.
        wheelView.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                selected = label;
            }
        });

        this.setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        mWindow.setAttributes(lp);
    }

    public void setListener(WheelPickListener l) {
        listener = l;
    }

    /**
     * Only the two text views are wired here; taps notify the listener and leave the dialog open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wheel_view_cancel_txt) {
            listener.onCancel();
        } else if(view.getId() == R.id.wheel_view_confirm_txt) {
            listener.onConfirm(selected);
        }
    }

    public interface WheelPickListener {
        void onCancel();

        void onConfirm(String selected);
    }
}
