package com.ellelor.dongdong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid that reports the touched item and touch-down through listeners and ignores drag moves.
 */
public class GrapeGridView extends GridView {
    private DownListener downListener;
    private ItemSelectListener itemSelectListener;

    /**
     * listen for touch down on the grid.
     */
    public interface DownListener {
        /**
         * called on touch down.
         */
        void onDown();
    }

    /**
     * listen when item selected changed.
     */
    public interface ItemSelectListener {
        /**
         * @param parent   The AdapterView where the selection happened
         * @param position The position under the touch point
         * @param v        The view that was selected, you can set the corresponding style for it.
         */
        void onItemSelect(AdapterView<?> parent, int position, View v);
    }

    public GrapeGridView(Context context) {
        super(context);
    }

    public GrapeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // according to the touch location, find the corresponding item index
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition returns an adapter position, or AdapterView.INVALID_POSITION when
            // the point is on no item.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && (position - getFirstVisiblePosition()) < getChildCount()) {
                View v = getChildAt(position - getFirstVisiblePosition());
                if (null != itemSelectListener) {
                    // The item callback fires before the down callback, and both fire only on
                    // ACTION_DOWN. The down event still goes on to super.
                    itemSelectListener.onItemSelect(this, position, v);
                }
            }
            if (null != downListener) {
                downListener.onDown();
            }
        }

        // ACTION_MOVE never reaches super, so dragging cannot scroll the grid or move the pressed
        // item. UP and CANCEL still do.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // avoid selected item changed.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at the full content height so every row is laid out
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setDownListener(DownListener downListener) {
        this.downListener = downListener;
    }

    public void setOnItemSelectChangeListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }
}
