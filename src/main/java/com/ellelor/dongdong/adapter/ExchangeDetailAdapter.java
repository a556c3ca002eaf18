/*
 * Feeds a ListView with exchange detail rows in the recharge_detail_item layout. Each row shows a
 * fixed exchange icon, the change time and two strings formatted from the entry's balance. The
 * list comes from setDetails, and getView looks the row's views up again on every call.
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
import com.ellelor.dongdong.model.ExchangeDetailInfo;

import java.util.List;

public class ExchangeDetailAdapter extends BaseAdapter {

    /**
     * These hold the views of the row bound most recently; getView reassigns them on each call, so
     * they are only meaningful during that call.
     */
    private ImageView typeImage;
    private TextView titleText;
    private TextView dateText;
    private TextView priceText;

    private List<ExchangeDetailInfo> details;

    private LayoutInflater inflater;
    private Context context;


    public ExchangeDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged afterwards.
     */
    public void setDetails(List<ExchangeDetailInfo> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        if (details == null) {
            return 0;
        }
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        if (details == null) {
            return null;
        }
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position also serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_detail_item, parent, false);
        }

        typeImage = (ImageView) convertView.findViewById(R.id.recharge_type_img);
        titleText = (TextView) convertView.findViewById(R.id.recharge_title_txt);
        dateText = (TextView) convertView.findViewById(R.id.recharge_date_txt);
        priceText = (TextView) convertView.findViewById(R.id.recharge_price_txt);

        typeImage.setImageResource(R.drawable.exchange_detail_icon);

        dateText.setText(details.get(position).getChangeTime());
        priceText.setText(context.getString(R.string.exchange_dong_bi, details.get(position)
                .getBalance()));
        titleText.setText(context.getString(R.string.exchange_dong_guo, details.get(position)
                .getBalance()));

        return convertView;
    }


}
