/*
 * Shows a list of theme names with at most one row highlighted. The row count and row text come
 * from the ThemeInfo list given to setThemes, not from the string list passed to the constructor,
 * which ArrayAdapter still keeps for its own methods such as getItem.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private List<ThemeInfo> themes;
    /**
     * -1 matches no position, so no row is highlighted until an index is set.
     */
    private int selectedIndex = -1;

    public ThemeAdapter(Context context, ArrayList<String> themes) {
        super(context, R.layout.theme_list_item, themes);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes effect only on the next redraw, such as after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setThemes(List<ThemeInfo> themes) {
        this.themes = themes;
    }

    @Override
    public int getCount() {
        if (themes == null) {
            return 0;
        }
        return themes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_list_item, parent, false);
        }
        TextView themeTxt = (TextView) convertView.findViewById(R.id.theme_tv);
        themeTxt.setText(themes.get(position).getTheme());
        // The background is set on every bind so a recycled row drops the highlight when it moves
        // to an unselected position.
        convertView.findViewById(R.id.bg_view).setBackgroundResource(selectedIndex == position ? R.drawable.shape_theme_selected : R.drawable.shape_theme_bg);
        return convertView;
    }
}
