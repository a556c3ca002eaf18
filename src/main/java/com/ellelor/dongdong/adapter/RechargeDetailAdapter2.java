/*
 * Lists recharge records as rows. Type 0 rows use the ali_recharge icon and the a_li_recharge
 * title, and type 1 rows use the wechat_recharge icon and title, each with the record's price
 * formatted into the title. Every row also shows the record's time and its balance in the
 * dong_bi_recharge string.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.RechargeDetailInfo;

import java.util.List;

public class RechargeDetailAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RechargeDetailInfo> records;
    private Context context;
    /**
     * These view fields are looked up again on each getView call and only refer to the row being
     * bound.
     */
    private TextView priceTxt;
    private TextView titleTxt;
    private TextView dateTxt;
    private ImageView typeImg;

    public RechargeDetailAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the caller's list without notifying, so the view updates only after
     * notifyDataSetChanged.
     */
    public void setRecords(List<RechargeDetailInfo> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        if (records == null) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_detail_item, parent, false);
        }
        typeImg = (ImageView)convertView.findViewById(R.id.recharge_type_img);
        titleTxt = (TextView)convertView.findViewById(R.id.recharge_title_txt);
        dateTxt = (TextView)convertView.findViewById(R.id.recharge_date_txt);
        priceTxt = (TextView)convertView.findViewById(R.id.recharge_price_txt);
        if(records.get(position).getType() == 0){
            typeImg.setImageResource(R.drawable.ali_recharge_detail_icon);
            // String.valueOf turns the price into a string before it is passed as the format
            // argument of the title resource.
            titleTxt.setText(context.getString(R.string.a_li_recharge,String.valueOf(records.get(position).getPrice())));
        }else{
            if(records.get(position).getType() == 1){
                typeImg.setImageResource(R.drawable.wechat_recharge_detail_icon);
                titleTxt.setText(context.getString(R.string.wechat_recharge,String.valueOf(records.get(position).getPrice())));
            }
        }
        // The time text is shown as the record supplies it.
        dateTxt.setText(records.get(position).getTime());
        // The record's "balance" is the coins this recharge added, not its price.
        priceTxt.setText(context.getString(R.string.dong_bi_recharge,records.get(position).getBalance()));

        return convertView;
    }

}
