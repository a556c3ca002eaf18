/*
 * Feeds a ListView with recharge options; each row shows a title, an optional description and a
 * price formatted through the recharge_price string. setRecharges keeps the given list itself
 * rather than a copy. A null list shows as empty because getCount returns 0.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDRechargeInfo;
import com.ellelor.dongdong.utils.HeartSpanUtils;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

    private ArrayList<DDRechargeInfo> recharges;
    private Context context;
    private LayoutInflater inflater;

    public RechargeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setRecharges(ArrayList<DDRechargeInfo> recharges) {
        this.recharges = recharges;
    }

    @Override
    public int getCount() {
        if (recharges == null) {
            return 0;
        }
        return recharges.size();
    }

    @Override
    public Object getItem(int position) {
        if (recharges == null) {
            return null;
        }
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_recharge_item, parent, false);
        }
        TextView recharge_item_dongbi_txt = (TextView) convertView.findViewById(R.id.recharge_item_dongbi_txt);
        TextView recharge_item_desc_txt = (TextView) convertView.findViewById(R.id.recharge_item_desc_txt);
        TextView recharge_item_money_txt = (TextView) convertView.findViewById(R.id.recharge_item_money_txt);
        recharge_item_dongbi_txt.setText(recharges.get(position).getTitle());
        String desc = recharges.get(position).getDesc();
        // A null or empty description hides the view with INVISIBLE, which keeps its space in the
        // row. Otherwise the text goes through HeartSpanUtils.applyIconToSubstring with the
        // income_split string and 10 before it is shown.
        if (TextUtils.isEmpty(desc)) {
            recharge_item_desc_txt.setVisibility(View.INVISIBLE);
        } else {
            recharge_item_desc_txt.setVisibility(View.VISIBLE);
            SpannableString heartSpanStr = HeartSpanUtils.applyIconToSubstring(context, desc, R.string.income_split, 10);
            recharge_item_desc_txt.setText(heartSpanStr);
        }

        // String.valueOf turns the price into text, so the recharge_price string receives it as a
        // string argument.
        recharge_item_money_txt.setText(context.getString(R.string.recharge_price,String.valueOf(recharges.get(position).getPrice())));

        return convertView;
    }
}
