/*
 * Feeds a ListView with award rows, one per DDAnchorAwardInfo, showing its title and remarks with
 * an icon and title colour chosen by the award type. setAwards keeps the given list itself rather
 * than a copy. A null list shows as empty because getCount returns 0.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDAnchorAwardInfo;

import java.util.ArrayList;

public class AwardListAdapter extends BaseAdapter {

    private ArrayList<DDAnchorAwardInfo> awards;
    private Context context;
    private LayoutInflater inflater;


    public AwardListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAwards(ArrayList<DDAnchorAwardInfo> awards) {
        this.awards = awards;
    }

    @Override
    public int getCount() {
        if(awards == null)
            return 0;
        return awards.size();
    }

    @Override
    public Object getItem(int position) {
        if(awards == null)
            return null;
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed and inflates award_list_item only otherwise;
        // the child views are still looked up again on each call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.award_list_item,parent,false);
        }
        ImageView type_iv = (ImageView) convertView.findViewById(R.id.type_iv);
        TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        TextView remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);

        title_tv.setText(awards.get(position).getTitle());
        remark_tv.setText(awards.get(position).getRemarks());

        int type = awards.get(position).getType();
        // Types 0, 1 and 2 each set an icon and a title colour. Any other type sets neither, so
        // the row keeps whatever the layout or its previous use left there.
        switch (type){
            case 0://接通率
                type_iv.setImageResource(R.drawable.reward_connect_rate_icon);
                title_tv.setTextColor(ContextCompat.getColor(context,R.color.mq_color_21ebbe));
                break;
            case 1:
                type_iv.setImageResource(R.drawable.reward_love_count_icon);
                title_tv.setTextColor(ContextCompat.getColor(context,R.color.mq_color_ec553f));
                break;
            case 2:
                type_iv.setImageResource(R.drawable.reward_pay_time_icon);
                title_tv.setTextColor(ContextCompat.getColor(context,R.color.mq_color_fcb17f));
                break;
        }

        return convertView;
    }

}
