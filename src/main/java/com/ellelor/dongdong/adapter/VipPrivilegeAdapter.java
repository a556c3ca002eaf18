/*
 * Lists VIP privileges, each row with an icon loaded from a URL, a title and a label. setItems
 * supplies the list, getView fills a new or recycled row, and loadIcon hands the icon URL to
 * Universal Image Loader.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.VipPrivilegeInfo;

import java.util.List;

public class VipPrivilegeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * These fields refer to the views of the row getView filled most recently and are reassigned
	 * on each call.
	 */
	private TextView titleView;
	private TextView dateView;
	private ImageView typeImage;
	private List<VipPrivilegeInfo.VipList> items;
	
	public VipPrivilegeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The options are rebuilt on every call, with memory caching and no placeholder images set.
	 */
	private void loadIcon(ImageView img, String iconUrl) {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(iconUrl, img, imageOptions);
	}
	
	public void setItems(List<VipPrivilegeInfo.VipList> objs){
		this.items = objs;
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.vip_detail_item, parent, false);
		}
		
		typeImage = (ImageView) convertView.findViewById(R.id.vip_type_img);
		titleView = (TextView) convertView.findViewById(R.id.vip_title_txt);
		dateView = (TextView) convertView.findViewById(R.id.vip_date_txt);
		
		loadIcon(typeImage, items.get(position).getIcon());
		
		titleView.setText(items.get(position).getTitle());

		// The label goes into the view named vip_date_txt.
		dateView.setText(items.get(position).getLabel());

		return convertView;
	}

}
