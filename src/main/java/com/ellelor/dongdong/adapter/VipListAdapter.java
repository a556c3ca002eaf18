/*
 * Lists VIP purchase plans, each row showing the plan title, a formatted price and a recommended
 * badge. setItems supplies the plans, and getView fills a new or recycled row from the plan at
 * that position.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDVipInfo;

import java.util.List;

/**
 * VIP充值列表适配器
 */
public class VipListAdapter extends BaseAdapter {

    /**
     * Kept by reference from setItems and read directly by getView on each call.
     */
    private List<DDVipInfo.RechargeList> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * VIP充值列表初始化
     * @param context 上下文
     */
    public VipListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<DDVipInfo.RechargeList> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returns 0 until setItems supplies a list, so the widget asks getView for no rows before
        // that.
        if (items == null) {
            return 0;
        }else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vip_list_item, parent, false);
        }

        TextView type = (TextView) convertView.findViewById(R.id.user_vip_type);
        TextView price = (TextView) convertView.findViewById(R.id.user_vip_price);
        ImageView iconRec = (ImageView) convertView.findViewById(R.id.user_vip_recommend);
        TextView descText = (TextView) convertView.findViewById(R.id.user_vip_desc_text);

        String vipType = items.get(position).getTitle();
        // An empty title leaves whatever text the recycled or freshly inflated view already has.
        if (!TextUtils.isEmpty(vipType)){
            type.setText(vipType);
        }

        // The price is turned into a string and formatted through the vip_price string resource.
        String vipPrice = String.valueOf(items.get(position).getPrice());
        if (!TextUtils.isEmpty(vipPrice)){
            price.setText(context.getString(R.string.vip_price, vipPrice));
        }

        // isrec 1 marks a recommended plan. INVISIBLE rather than GONE keeps the badge's space, so
        // the row layout does not shift.
        if (items.get(position).getIsrec() == 1){
            iconRec.setVisibility(View.VISIBLE);
        }else {
            iconRec.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
