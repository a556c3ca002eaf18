/*
 * Renders income or expense detail records as list rows. The mode given at construction selects
 * the wording: mode 0 uses income strings and any other mode uses expenditure strings. Within
 * either mode, record type 1 is shown as a gift row with a visible type label and type 0 as a
 * video row with the label hidden. Every row also shows a nickname cut to five characters, the
 * date and the description.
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
import com.ellelor.dongdong.model.IncomeExpensesDetailInfo;

import java.util.List;

public class IncomeExpensesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<IncomeExpensesDetailInfo> items;
    private Context context;
    /**
     * These view fields are looked up again on every getView call and only hold the views of the
     * row being bound at that moment.
     */
    private TextView descTxt;
    private TextView typeTxt;
    private TextView nickNameTxt;
    private TextView dateTxt;
    private TextView priceTxt;
    private TextView channelTxt;
    private ImageView typeImg;
    /**
     * 0 selects income wording; any other value selects expenditure wording.
     */
    private int mode;

    public IncomeExpensesAdapter(Context context, int mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Stores the caller's list without notifying, so changes show only after notifyDataSetChanged.
     */
    public void setItems(List<IncomeExpensesDetailInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_income_expenses_detail_item, parent, false);
        }
        typeImg = (ImageView)convertView.findViewById(R.id.type_img);
        typeTxt = (TextView)convertView.findViewById(R.id.type_txt);
        nickNameTxt = (TextView)convertView.findViewById(R.id.nick_name_txt);
        dateTxt = (TextView)convertView.findViewById(R.id.date_txt);
        descTxt = (TextView)convertView.findViewById(R.id.desc_txt);
        priceTxt = (TextView)convertView.findViewById(R.id.price_txt);
        channelTxt = (TextView)convertView.findViewById(R.id.channel_txt);
        // Income branch: the price is passed as a format argument into the dong_guo_income string.
        if(mode == 0){
            // A gift income row labels itself with the receive string and the gift icon.
            if(items.get(position).getType() == 1){
                typeTxt.setVisibility(View.VISIBLE);
                typeTxt.setText(context.getString(R.string.receive));
                typeImg.setImageResource(R.drawable.gift_detail_icon);
                channelTxt.setText(context.getString(R.string.gift_income));
            }else if(items.get(position).getType() == 0){
                // A video row hides the type label, so only the icon and channel text tell it
                // apart.
                typeTxt.setVisibility(View.GONE);
                typeImg.setImageResource(R.drawable.video_detail_icon);
                channelTxt.setText(context.getString(R.string.video_income));
            }
            priceTxt.setText(context.getString(R.string.dong_guo_income,items.get(position).getPrice()));
        }else{
            // Expense branch: the same type split, with give_gift and the expenditure strings, and
            // dong_bi_expenditure for the price.
            if(items.get(position).getType() == 1){
                typeTxt.setVisibility(View.VISIBLE);
                typeTxt.setText(context.getString(R.string.give_gift));
                typeImg.setImageResource(R.drawable.gift_detail_icon);
                channelTxt.setText(context.getString(R.string.gift_expenditure));
            }else if(items.get(position).getType() == 0){
                typeTxt.setVisibility(View.GONE);
                typeImg.setImageResource(R.drawable.video_detail_icon);
                channelTxt.setText(context.getString(R.string.video_expenditure));
            }
            priceTxt.setText(context.getString(R.string.dong_bi_expenditure,items.get(position).getPrice()));
        }
        String nickname = items.get(position).getNickName();
        // Names longer than five characters keep their first five plus "...": "Sunflower" becomes
        // "Sunfl...". Length counts UTF-16 chars.
        if(nickname.length()>5){
            nickname = nickname.substring(0,5) + "..." ;
        }
        nickNameTxt.setText(nickname);
        dateTxt.setText(items.get(position).getDate());
        descTxt.setText(items.get(position).getDesc());

        return convertView;
    }

}
