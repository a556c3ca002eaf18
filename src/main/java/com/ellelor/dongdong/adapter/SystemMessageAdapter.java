/*
 * Feeds system messages from the NIM SDK to a list widget and leaves row creation and binding to
 * SystemMessageItem. The message list and the item listener come in through the constructor and
 * are used for every row.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelor.dongdong.viewholder.SystemMessageItem;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

/**
 * 系统消息页面适配器类
 */
public class SystemMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SystemMessage> messages;
    private SystemMessageItem.Listener listener;

    public SystemMessageAdapter(Context context, List<SystemMessage> messages, SystemMessageItem.Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since there is no empty fallback
        // here.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's own id rather than its position.
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageItem item;
        View view;

        if (convertView == null) {
            item = new SystemMessageItem();
            view = item.createView(inflater);
            view.setTag(item);
        } else {
            view = convertView;
            item = (SystemMessageItem) view.getTag();
        }

        // The listener is set again on each bind because a recycled item can be reused for any
        // row.
        item.setListener(listener);
        item.bind(messages.get(position));

        return view;
    }
}
