/*
 * Lists exchange options in a ListView, one row per DDExchangeInfo. Each row shows the option's
 * dongBi amount and its dongGuo amount followed by a localized unit string. The list is set after
 * construction and read directly on each getView.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.DDExchangeInfo;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private TextView dongBiText;
    private TextView dongGuoText;

    private ArrayList<DDExchangeInfo> exchanges;

    public ExchangeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setExchanges(ArrayList<DDExchangeInfo> exchanges) {
        this.exchanges = exchanges;
    }

    @Override
    public int getCount() {
        // Before setExchanges is called, or after it is given null, the list counts as empty.
        return exchanges == null ? 0 : exchanges.size();
    }

    @Override
    public Object getItem(int position) {
        return exchanges == null ? null : exchanges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only a new row is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.user_exchange_item, viewGroup, false);
        }
        dongBiText = (TextView) view.findViewById(R.id.exchange_item_dongbi_txt);
        dongGuoText = (TextView) view.findViewById(R.id.exchange_item_dong_guo_txt);
        dongBiText.setText(String.valueOf(exchanges.get(i).getDongBi()));
        // For example, a dongGuo of 50 renders as 50 followed by the dong_guo string.
        dongGuoText.setText(exchanges.get(i).getDongGuo() + context.getString(R.string.dong_guo));
        return view;
    }
}
