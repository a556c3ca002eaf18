/*
 * Lists recharge records, one row per WithdrawCashDetailInfo, each showing a payment-type icon, a
 * title, a time and an amount. setItems hands over the list, and getView fills a new or recycled
 * row from the item at that position.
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
import com.ellelor.dongdong.model.WithdrawCashDetailInfo;

import java.util.List;

public class RechargeDetailAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These fields hold the views of whichever row getView filled last; they are looked up again
	 * on every call.
	 */
	private TextView titleView;
	private TextView dateView;
	private TextView priceView;
	private ImageView typeImage;
	private List<WithdrawCashDetailInfo> items;
	
	public RechargeDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setItems(List<WithdrawCashDetailInfo> objs){
		this.items = objs;
	}

	@Override
	public int getCount() {
		// Returns 0 until setItems has been given a list.
		if(items == null){
			return 0;
		}else{
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(items == null){
			return null;
		}else{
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
			convertView = inflater.inflate(R.layout.recharge_detail_item, parent, false);
		}
		
		typeImage = (ImageView) convertView.findViewById(R.id.recharge_type_img);
		titleView = (TextView) convertView.findViewById(R.id.recharge_title_txt);
		dateView = (TextView) convertView.findViewById(R.id.recharge_date_txt);
		priceView = (TextView) convertView.findViewById(R.id.recharge_price_txt);
		// Type 1 shows the WeChat icon and type 0 the Alipay icon; other values set no image here.
		if (items.get(position).getType() == 1) {
			typeImage.setImageResource(R.drawable.wechat_recharge_detail_icon);
		} else if(items.get(position).getType() == 0) {
			typeImage.setImageResource(R.drawable.ali_recharge_detail_icon);
		}
		titleView.setText(items.get(position).getTitle());
		dateView.setText(items.get(position).getCashTime());
		// The shell value is formatted into the dong_guo_expenditure string resource.
		priceView.setText(context.getString(R.string.dong_guo_expenditure, items.get(position).getShell()));

		return convertView;
	}

}
