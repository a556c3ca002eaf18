/*
 * Shows one page of a shared gift list in a grid. Each adapter is bound to a page index and page
 * size and maps its local positions onto the full list at offset page * pageSize. getView reuses
 * cells through a view holder kept in the view's tag and fills each cell from the PresentItem's
 * download flag, count, background, icon and price.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.PresentView.PresentItem;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private List<PresentItem> gifts;
    private Context context;
    /**
     * Zero-based page index; together with pageSize it fixes which slice of gifts this grid shows.
     */
    private int page;
    private int pageSize;

    public GiftGridAdapter(Context context, List<PresentItem> gifts, int page, int pageSize) {
        this.context = context;
        this.gifts = gifts;
        this.page = page;
        this.pageSize = pageSize;
    }

    public PresentItem getGift(int position) {
        // Turns a grid position into an index in the full list: with page 2 and pageSize 8,
        // position 3 maps to index 19.
        return gifts.get(position + page * pageSize);
    }

    public List<PresentItem> getGifts() {
        return gifts;
    }

    @Override
    public int getCount() {
        // Full pages report pageSize and the last page reports the remainder: with 19 gifts and
        // pageSize 8, pages 0 and 1 report 8 and page 2 reports 19 - 16 = 3.
        return gifts.size() > (page + 1) * pageSize ? pageSize : gifts.size() - page * pageSize;
    }

    @Override
    public Object getItem(int pos) {
        return getGift(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so ids stay distinct across pages.
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent leaves the root's layout params unapplied; the grid
            // supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_item_layout, null);
            holder = new GiftViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_item_image);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.gift_item_price);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.present_loading);
            holder.numberTxt = (TextView) convertView.findViewById(R.id.gift_item_number);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        PresentItem currentItem = gifts.get(position + page * pageSize);
        holder.loadingBar.setVisibility(currentItem.downloading ? View.VISIBLE : View.GONE);
        // The count badge is hidden when count is zero or less, although its text is still set
        // below.
        holder.numberTxt.setVisibility(currentItem.count > 0 ? View.VISIBLE : View.GONE);
        // A background of 0 means none was set, so the default drawable is used; setting it on
        // every bind stops a recycled cell from keeping the previous cell's background.
        convertView.setBackgroundResource(currentItem.background != 0 ? currentItem.background : R.drawable.present_item_bg_default);
        ImageLoader.getInstance().displayImage(currentItem.present.getIcon(),holder.icon);
        // The price is followed directly by the currency name string resource.
        holder.priceTxt.setText(currentItem.present.getPrice() + context.getResources().getString(R.string.avchat_money_name));
        holder.numberTxt.setText("X" + currentItem.count);
        return convertView;
    }

    private static class GiftViewHolder {
        private ImageView icon;
        private TextView priceTxt;
        private TextView numberTxt;
        private ProgressBar loadingBar;
    }
}
