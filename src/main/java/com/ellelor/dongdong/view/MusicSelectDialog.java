/*
 * A bottom sheet dialog that lists the entries of the music_list string array, marks one as
 * selected and reports choices through a MusicSelectCallback. Tapping a row updates the selected
 * index, the header text and the adapter highlight, then reports row 0 as no music and any other
 * row as a selection. The OK view confirms the current index and dismisses. The callback is
 * cleared before that dismissal, so onDismissed fires only when the dialog closes without
 * confirming. The callback is dropped after every close, so it must be set again before the dialog
 * is reused.
 */
package com.ellelor.dongdong.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;

public class MusicSelectDialog extends Dialog implements View.OnClickListener {

    public interface MusicSelectCallback {
        // 音乐被选择
        void onMusicSelected(int index);
        // 确定音乐被选择
        void onMusicConfirmed(int index);

        void onDismissed();

        void onNoMusicSelected();

    }

    /**
     * Holds the name array and one selected position, where -1 means no row is highlighted; a
     * change shows only after notifyDataSetChanged.
     */
    class MusicListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int selected = -1;
        private CharSequence[] names;

        public MusicListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setSelected(int selection) {
            this.selected = selection;
        }

        public void setNames(CharSequence[] names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names == null ? 0 : names.length;
        }

        @Override
        public Object getItem(int i) {
            return names == null ? null : names[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = inflater.inflate(R.layout.music_select_list_item, viewGroup, false);
            }

            ImageView iconView = (ImageView) view.findViewById(R.id.select_iv);
            TextView titleView = (TextView) view.findViewById(R.id.theme_tv);

            // Each title is split at its first "(": the part before it gets the first color and
            // the rest gets gray. For "Rain(Piano)" s[0] is "Rain", so characters 0 to 4 are
            // colored and 4 to 11 are gray; a name without "(" is colored whole and the gray span
            // is empty.
            SpannableStringBuilder titleStr = new SpannableStringBuilder(names[i]);
            // 按“(”拆分成主题和其余部分
            String[] s = names[i].toString().split("\\(");
            ForegroundColorSpan fcsRed;
            ForegroundColorSpan fcsBlue;
            // The selected row shows its check icon and highlights the part before "("; other rows
            // hide the icon and dim that part to light gray, while the rest is the same gray in
            // both cases.
            if (i == selected) {
                iconView.setVisibility(View.VISIBLE);
                fcsRed = new ForegroundColorSpan(0xFFE76F55);
                fcsBlue = new ForegroundColorSpan(0xFF636363);

                // 设置主题部分颜色
                titleStr.setSpan(fcsRed, 0, s[0].length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(fcsBlue, s[0].length(),  names[i].toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
                fcsRed = new ForegroundColorSpan(0xFFDDDDDD);
                fcsBlue = new ForegroundColorSpan(0xFF636363);

                // 设置主题部分颜色
                titleStr.setSpan(fcsRed, 0, s[0].length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(fcsBlue, s[0].length(),  names[i].toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            titleView.setText(titleStr);
            return view;
        }
    }

    private TextView selectedText;

    private MusicListAdapter adapter;

    /**
     * Not clamped: setSelectedIndex may store an out-of-range value, and confirming passes it on
     * unchanged, for example -1.
     */
    private int selectedIndex;

    private MusicSelectCallback callback;

    private CharSequence[] musicNames;

    public MusicSelectDialog(Context context) {
        super(context, R.style.musicSelectDialog);
        setupView(context);
    }

    private void setupView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_bottom_select_music_view, null);
        setContentView(rootView);

        selectedText = (TextView) rootView.findViewById(R.id.select_music_tv);
        rootView.findViewById(R.id.ok_view).setOnClickListener(this);

        // 音乐列表
        musicNames = context.getResources().getStringArray(R.array.music_list);

        ListView listView = (ListView) rootView.findViewById(R.id.music_select_list);
        adapter = new MusicListAdapter(context);
        adapter.setNames(musicNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                selectedIndex = i;
                selectedText.setText(musicNames[selectedIndex]);
                adapter.setSelected(selectedIndex);
                adapter.notifyDataSetChanged();
                // 回调监听
                if (i == 0) {
                    // Row 0 is treated as the no-music entry, so it reports onNoMusicSelected
                    // instead of onMusicSelected.
                    if (callback != null) {
                        callback.onNoMusicSelected();
                    }
                } else {
                    if (callback != null) {
                        callback.onMusicSelected(selectedIndex);
                    }
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimation);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The dialog spans the full display width and 60 percent of its height; a display 1920
        // pixels tall gives 1152.
        lp.width = display.getWidth();
        lp.height = (int)(display.getHeight() * 0.6);

        window.setAttributes(lp);
        // Tapping outside cancels the dialog, which goes through dismiss and so reports
        // onDismissed.
        setCanceledOnTouchOutside(true);

    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // 没有选中
        if (this.selectedIndex < 0 || this.selectedIndex >= musicNames.length) {
            // Any index outside the list clears the header text and the highlight instead of
            // throwing.
            this.selectedText.setText("");
            adapter.setSelected(-1);
            adapter.notifyDataSetChanged();
        } else {
            this.selectedText.setText(musicNames[this.selectedIndex]);
            adapter.setSelected(this.selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(MusicSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // Reports onDismissed at most once per callback, because the callback is cleared right
        // after.
        if (callback != null) {
            callback.onDismissed();
            callback = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_view:
                if (callback != null) {
                    callback.onMusicConfirmed(selectedIndex);
                    // Cleared before dismiss so that this close is reported only as a
                    // confirmation, not also as onDismissed.
                    callback = null;
                }
                dismiss();
                break;
        }
    }

}
