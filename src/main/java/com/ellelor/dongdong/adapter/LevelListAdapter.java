/*
 * Lists anchor level records, one row per record showing its level number and time on alternating
 * white and light grey backgrounds.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDAnchorLevelInfo;

import java.util.List;

public class LevelListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DDAnchorLevelInfo> levels;

    public LevelListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list; the view updates only after notifyDataSetChanged.
     */
    public void setLevels(List<DDAnchorLevelInfo> levels) {
        this.levels = levels;
    }

    @Override
    public int getCount() {
        if (levels == null) {
            return 0;
        }
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        if (levels == null) {
            return null;
        }
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.level_list_item, parent, false);
        }
        TextView levelTxt = (TextView)convertView.findViewById(R.id.mine_basic_level_text);
        TextView timeText = (TextView)convertView.findViewById(R.id.time_tv);
        // String.valueOf makes the level text; TextView.setText with a bare int would look it up
        // as a string resource id.
        levelTxt.setText(String.valueOf(levels.get(position).getLevel()));
        timeText.setText(levels.get(position).getTime());
        View viewbg = convertView.findViewById(R.id.item_bg);
        // Even positions get white and odd ones #F8F8F8, so rows 0 and 2 are white and rows 1 and
        // 3 grey; it is set on every bind so a recycled row takes the color of its new position.
        viewbg.setBackgroundColor(position % 2 == 0? Color.WHITE:Color.parseColor("#F8F8F8"));
        return convertView;
    }


}
