/*
 * Renders a table of membership privileges in three columns: the privilege title, the value for
 * VIP members and the value for normal users. Row 0 is styled as a header in bold, black, 14sp
 * text. Later rows turn a VIP value of "Y" into an icon span and a normal value of "N" into an
 * image in place of text. Because rows are recycled, resetStyle saves each TextView's first look
 * in a tag and restores it before every bind, so header styling does not carry over to other rows.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDVipFreedomInfo;
import com.ellelor.dongdong.utils.HeartSpanUtils;

import java.util.ArrayList;

/**
 * 会员特权Adapter
 *
 */
public class VipFreedomAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference; getView expects it to be set whenever getCount is above zero.
	 */
	private ArrayList<DDVipFreedomInfo> items;
	
	/**
	 * 会员特权Adapter初始化
	 * @param ctx 上下文
	 */
	public VipFreedomAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
	}
	
	//设置适配器item内容
	public void setItems(ArrayList<DDVipFreedomInfo> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		if(this.items == null){
			return 0;
		}else{
			return this.items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(this.items == null){
			return null;
		}else{
			return this.items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = inflater.inflate(R.layout.vip_freedom_list_item, parent, false);
		}
		
		TextView freedom_title = (TextView) convertView.findViewById(R.id.vip_freedom_title);
		TextView freedom_vip = (TextView) convertView.findViewById(R.id.vip_freedom_vip);
		TextView freedom_normal = (TextView) convertView.findViewById(R.id.vip_freedom_normal);
		// Restores the saved size, color and typeface first, so a view last used for row 0 drops
		// its header style.
		resetStyle(freedom_title);
		resetStyle(freedom_vip);
		resetStyle(freedom_normal);
		
		String freedom_title_txt = items.get(position).getTitle();
		if(!TextUtils.isEmpty(freedom_title_txt)){
			freedom_title.setText(freedom_title_txt);
		}
		
		if(position == 0){
			freedom_title.setTextSize(14);
			freedom_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			freedom_title.setTextColor(ContextCompat.getColor(context, R.color.mq_color_000000));
		}
		
		// Replaces the text set above with the result of applyIconToSubstring on the raw title,
		// given the income_split string and 10.
		freedom_title.setText(HeartSpanUtils.applyIconToSubstring(context, freedom_title_txt, R.string.income_split, 10));
		
		String freedom_vip_txt = items.get(position).getVipValue();
		// Stays the plain value unless the row is past 0 and the value is exactly "Y", in which
		// case it becomes the applyDrawableToSubstring result with the yes icon.
		CharSequence tempStr = freedom_vip_txt;
		if(!TextUtils.isEmpty(freedom_vip_txt)){
			if(position == 0){
				freedom_vip.setTextSize(14);
				freedom_vip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				freedom_vip.setTextColor(ContextCompat.getColor(context, R.color.mq_color_000000));
			}else
			if(freedom_vip_txt.equals("Y")){
				Drawable icon = ContextCompat.getDrawable(context, R.drawable.vip_freedom_yes_icon);
				tempStr = HeartSpanUtils.applyDrawableToSubstring(freedom_vip_txt, freedom_vip_txt, icon);
			}
		}
		freedom_vip.setText(tempStr);
		
		String freedom_normal_txt = items.get(position).getNormalValue();
		if(!TextUtils.isEmpty(freedom_normal_txt)){
			if(position == 0){
				freedom_normal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				freedom_normal.setTextColor(ContextCompat.getColor(context, R.color.mq_color_000000));
				freedom_normal.setTextSize(14);
			}else
			if(freedom_normal_txt.equals("N")){
				freedom_normal.setVisibility(View.GONE);
				convertView.findViewById(R.id.vip_freedom_normal_img).setVisibility(View.VISIBLE);
				return convertView;
			}
			
			freedom_normal.setText(freedom_normal_txt);
			freedom_normal.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.vip_freedom_normal_img).setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static void resetStyle(TextView tv) {
		// R.id.vip_freedom_title serves only as a tag key here, on all three TextViews.
		Object[] style = (Object[]) tv.getTag(R.id.vip_freedom_title);
		if(style == null){
			// On first sight of a view, this saves its size in pixels, its colors and its
			// typeface, and leaves them unchanged.
			tv.setTag(R.id.vip_freedom_title, new Object[]{tv.getTextSize(), tv.getTextColors(), tv.getTypeface()});
			return;
		}
		// getTextSize returned pixels, so the size is restored with COMPLEX_UNIT_PX, while
		// setTextSize(14) in getView uses the default sp unit.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) style[0]);
		tv.setTextColor((ColorStateList) style[1]);
		tv.setTypeface((Typeface) style[2]);
	}

}
