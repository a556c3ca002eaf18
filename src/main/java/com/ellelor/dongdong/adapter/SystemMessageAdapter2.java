/*
 * Shows system messages in a ListView, each row holding the message text and its time. Each row's
 * view is paired with a holder stored as its tag, and the holder rebinds on every getView. While
 * binding, labelled substrings of the description become coloured links that open the matching URL
 * in WebViewActivity. The plain description is shown instead if the URLs or labels are missing,
 * differ in count, or any label is absent from the text. The time line joins a day text from
 * TimeUtil with the HH:mm clock time.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.WebViewActivity;
import com.ellelor.dongdong.model.SystemMessage;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

public class SystemMessageAdapter2 extends BaseAdapter {

    public interface SystemMessageListener {

    }

    private SystemMessageListener listener;

    private SystemMessageViewHolder.ViewHolderCallback viewHolderCallback = new SystemMessageViewHolder.ViewHolderCallback() {

    };

    private Context context;
    /**
     * Read without null checks, so it must be non-null, and it is held by reference.
     */
    private List<SystemMessage> messages;

    private LayoutInflater inflater;

    public SystemMessageAdapter2(Context context, List<SystemMessage> messages) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void setListener(SystemMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageViewHolder viewHolder;
        // A new row creates its holder and inflates the view, then tags the view with the holder
        // so a recycled row can recover it without new lookups.
        if (convertView == null) {
            viewHolder = new SystemMessageViewHolder(context, viewHolderCallback);
            View view = viewHolder.createView(inflater);
            viewHolder.bind(messages.get(position));
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (SystemMessageViewHolder) convertView.getTag();
            viewHolder.bind(messages.get(position));
        }
        return convertView;
    }

    /**
     * Link target for one label: a click opens its URL in WebViewActivity along with the message's
     * title and description.
     */
    private static class UrlClickSpan extends ClickableSpan {
        private String url;
        private String title;
        private String description;
        private Context context;

        UrlClickSpan(Context context, String url, String title, String description) {
            this.context = context;
            this.url = url;
            this.title = title;
            this.description = description;
        }

        @Override
        public void onClick(View widget) {
            WebViewActivity.start(context, url, title, description, false);
        }
    }

    private static class SystemMessageViewHolder {
        Context context;

        TextView timeText;
        TextView descText;

        SystemMessage message;

        ViewHolderCallback callback;

        interface ViewHolderCallback {

        }

        SystemMessageViewHolder(Context context, ViewHolderCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public View createView(LayoutInflater inflater) {
            // Inflated without a parent, so the layout attributes on the root of the XML are not
            // applied against the list.
            View view = inflater.inflate(R.layout.system_message_item, null);
            timeText = (TextView) view.findViewById(R.id.time_text);
            descText = (TextView) view.findViewById(R.id.desc_text);
            return view;
        }

        public void bind(SystemMessage message) {
            this.message = message;
            String[] urlList = message.getUrlList();
            // No URLs means there are no links to build.
            if (urlList == null || urlList.length <= 0) {
                descText.setText(message.getDescription());
                timeText.setText(TimeUtil.getFavoriteCollectTime(message.getTime())
                        + " " + TimeUtil.getDateTimeString(message.getTime(), "HH:mm"));
                return;
            }
            // Labels that don't match the links leave plain text plus the time
            String[] urlLabelList = message.getUrlLabelList();
            if (urlLabelList == null || urlLabelList.length != urlList.length) {
                descText.setText(message.getDescription());
                timeText.setText(TimeUtil.getFavoriteCollectTime(message.getTime())
                        + " " + TimeUtil.getDateTimeString(message.getTime(), "HH:mm"));
                return;
            }
            // The spans are built on a copy of the description and are applied only after every
            // label has been found.
            SpannableString spanString = new SpannableString(message.getDescription());
            for (int i = 0; i < urlList.length; i++) {
                // indexOf finds only the first occurrence, so a label that appears twice links
                // just its first copy, and two equal labels cover the same range. Example: the
                // description "Read the rules here" with the label "rules" gives startIndex 9 and
                // a span from 9 to 14.
                int startIndex = message.getDescription().indexOf(urlLabelList[i]);
                // One missing label discards all spans built so far and falls back to plain text.
                if (startIndex == -1) {
                    descText.setText(message.getDescription());
                    timeText.setText(TimeUtil.getFavoriteCollectTime(message.getTime())
                            + " " + TimeUtil.getDateTimeString(message.getTime(), "HH:mm"));
                    return;
                }
                UrlClickSpan urlClickSpan = new UrlClickSpan(context, urlList[i], message.getTitle(), message.getDescription());
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label out of the
                // link.
                spanString.setSpan(urlClickSpan, startIndex, startIndex + urlLabelList[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foreSpan =
                        new ForegroundColorSpan(context.getResources().getColor(R.color.mq_main_color));
                spanString.setSpan(foreSpan, startIndex, startIndex + urlLabelList[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descText.setText(spanString);
            // Without LinkMovementMethod, the TextView would not pass taps on to the
            // ClickableSpans.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
            timeText.setText(TimeUtil.getFavoriteCollectTime(message.getTime())
                    + " " + TimeUtil.getDateTimeString(message.getTime(), "HH:mm"));
        }
    }
}
