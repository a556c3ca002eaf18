/*
 * A centred dialog-sized window that lets the user pick one #-wrapped topic from a list passed in
 * the intent, or type their own, and returns the choice as the activity result. Each topic gets a
 * random colour index that picks entries from three parallel arrays. The TopicItem list is also
 * the adapter's data, so selectTopic edits the items and then notifies the adapter. Tapping the
 * custom-topic text swaps it for an editor and opens the keyboard; a large layout growth, taken as
 * the keyboard closing, swaps it back. The OK button reads, in order, the open editor, the custom
 * text and the selected tag.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectTopicActivity extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Display state for one tag: its text with # around it, its colour index, and the current
     * background and text colour resources, which change with selection.
     */
    private static class TopicItem {
        private TopicItem(String text, int colorIndex, int backgroundRes, int textColorRes, boolean selected) {
            this.text = text;
            this.colorIndex = colorIndex;
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;
            this.selected = selected;
        }

        private String text;
        private int colorIndex;
        private int backgroundRes;
        private int textColorRes;
        private boolean selected;
    };

    /**
     * Three parallel arrays indexed by colorIndex 0 to 4: the normal text colour, the normal
     * background and the selected background for the same colour.
     */
    private static final int[] textColors = new int[] {R.color.mq_color_fbc14f, R.color.mq_color_f49d80, R.color.mq_color_71cc52, R.color.mq_color_69bdf7, R.color.mq_color_bcb2ef};
    private static final int[] topicBackgrounds = new int[] {R.drawable.topic_yellow, R.drawable.topic_red, R.drawable.topic_green, R.drawable.topic_blue, R.drawable.topic_purple};
    private static final int[] selectedBackgrounds = new int[] {R.drawable.topic_yellow_selected, R.drawable.topic_red_selected, R.drawable.topic_green_selected, R.drawable.topic_blue_selected, R.drawable.topic_purple_selected};

    /**
     * Minimum growth of the bottom edge, in pixels, that counts as the keyboard closing. It is one
     * fifth of the display height; for example, 1920 gives 384.
     */
    private int keyboardThreshold;

    private TagAdapter<TopicItem> tagAdapter;

    private List<TopicItem> topics = new ArrayList<>();
    private TagFlowLayout tagLayout;
    private TextView topicTextView;
    private EditText topicEditText;

    private void initViews() {
        findViewById(R.id.root_view).addOnLayoutChangeListener(this);
        tagLayout = (TagFlowLayout)findViewById(R.id.id_flow_layout);
        tagLayout.setAdapter(createTagAdapter());
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag returns the custom text to its hint look. getSelectedTopicText
                // then skips the custom text, because it equals the hint, and uses the tag.
                topicTextView.setText(R.string.self_topic_hint);
                topicTextView.setBackground(ContextCompat.getDrawable(SelectTopicActivity.this, R.drawable.topic_edit_bg));
                topicTextView.setTextColor(ContextCompat.getColor(SelectTopicActivity.this, R.color.mq_color_888888));
                selectTopic(position);
                return true;
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        topicTextView = (TextView)findViewById(R.id.input_topic_text);
        topicTextView.setOnClickListener(this);
        topicEditText = (EditText)findViewById(R.id.input_topic_editor);
    }

    /**
     * Selects only the item at index, with white text and its selected background, and resets
     * every other item to its own colour. An index outside 0 to size-1, such as -1, clears every
     * selection.
     */
    private void selectTopic(int index) {
        for (int i = 0; i < topics.size(); ++i) {
            if (index == i) {
                topics.get(i).textColorRes = R.color.mq_color_ffffff;
                topics.get(i).backgroundRes = selectedBackgrounds[topics.get(i).colorIndex];
                topics.get(i).selected = true;
            } else {
                topics.get(i).backgroundRes = topicBackgrounds[topics.get(i).colorIndex];
                topics.get(i).textColorRes = textColors[topics.get(i).colorIndex];
                topics.get(i).selected = false;
            }
        }
        tagAdapter.notifyDataChanged();
    }

    public static void start(Activity context, ArrayList<String> data, int requestCode) {
        Intent intent = new Intent(context, SelectTopicActivity.class);
        intent.putStringArrayListExtra("TOPIC_ARRAY", data);
        context.startActivityForResult(intent, requestCode);
    }

    private void loadTopics() {
        ArrayList<String> data = getIntent().getStringArrayListExtra("TOPIC_ARRAY");
        // A missing or empty list leaves topics empty, so the tag layout shows nothing.
        if (data == null || data.size() == 0) {
            return;
        }

        for (String topic : data) {
            // The colour index is 0 to 4, which is valid for all three arrays.
            int colorIndex = new Random().nextInt(5);
            // For example, music becomes #music#; an index of 2 gives it topic_green and the
            // matching text colour.
            topics.add(new TopicItem("#" + topic + "#", colorIndex, topicBackgrounds[colorIndex], textColors[colorIndex], false));
        }
    }

    private TagAdapter<TopicItem> createTagAdapter() {
        // The adapter holds the same topics list, so changes from selectTopic appear after
        // notifyDataChanged.
        tagAdapter = new TagAdapter<TopicItem>(topics) {

            @Override
            public View getView(FlowLayout parent, int position, TopicItem t) {
                // Inflated against tagLayout without attaching it, so the flow layout supplies the
                // layout params while the adapter returns the view.
                TextView tv = (TextView)LayoutInflater.from(SelectTopicActivity.this)
                        .inflate(R.layout.topic_item_layout,
                                tagLayout, false);
                tv.setText(t.text);
                tv.setBackground(ContextCompat.getDrawable(SelectTopicActivity.this, t.backgroundRes));
                tv.setTextColor(ContextCompat.getColor(SelectTopicActivity.this, t.textColorRes));
                return tv;
            }
        };

        return tagAdapter;
    }

    private void confirmSelection() {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_TOPIC_TEXT", getSelectedTopicText());
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getSelectedTopicText() {
        // Order of checks: visible, non-empty editor text is returned as typed. Next comes visible
        // custom text that is not the hint, with its surrounding # removed, then the first
        // selected tag without its #. If none applies, the result is null. For example, #music#
        // gives music.
        if (topicEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(topicEditText.getText())) {
            return topicEditText.getText().toString();

        } else if (topicTextView.getVisibility() == View.VISIBLE && !topicTextView.getText().equals(getString(R.string.self_topic_hint))) {
            String text = topicTextView.getText().toString();
            return text.substring(1, text.length() - 1);
        }

        for (TopicItem item : topics) {
            if (item.selected) {
                return item.text.substring(1, item.text.length() - 1);
            }
        }

        return null;
    }

    private void showTopicEditor() {
        topicTextView.setVisibility(View.GONE);
        topicEditText.setVisibility(View.VISIBLE);
        topicEditText.setFocusable(true);
        topicEditText.setFocusableInTouchMode(true);
        topicEditText.requestFocus();
        String text = topicTextView.getText().toString();
        if (!TextUtils.isEmpty(text) && !text.equals(getString(R.string.self_topic_hint))) {
            // Strips the # added by hideTopicEditor, so the user edits only the topic word.
            text = text.substring(1, text.length() - 1);
            topicEditText.setText(text);
        } else {
            topicEditText.setText("");
        }

        topicEditText.setSelection(topicEditText.getText().length());
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, which opens it when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Non-empty text becomes the custom topic, shown as #text#, and selectTopic(-1) clears the tag
     * selection. Empty text restores the hint look and keeps any tag selection.
     */
    private void hideTopicEditor() {
        String text = topicEditText.getText().toString();
        topicEditText.setText("");
        if (!TextUtils.isEmpty(text)) {
            topicTextView.setText("#" + text + "#");
            topicTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.topic_edit_bg3));
            topicTextView.setTextColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));
            selectTopic(-1);
        } else {
            topicTextView.setText(R.string.self_topic_hint);
            topicTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.topic_edit_bg));
            topicTextView.setTextColor(ContextCompat.getColor(SelectTopicActivity.this, R.color.mq_color_888888));
        }
        topicTextView.setVisibility(View.VISIBLE);
        topicEditText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_topic_text) {
            showTopicEditor();

        } else if (v.getId() == R.id.ok_btn) {
            confirmSelection();

        } else if (v.getId() == R.id.cancel_btn) {
            // Cancel also returns RESULT_OK, but with an empty string, whereas OK can return null
            // when nothing is chosen.
            Intent intent = new Intent();
            intent.putExtra("SELECTED_TOPIC_TEXT", "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_topic_dialog_layout);
        WindowManager wm = this.getWindowManager();
        keyboardThreshold = wm.getDefaultDisplay().getHeight() / 5;

        loadTopics();
        initViews();

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 90% of the display width, for example 972 for 1080; the height wraps the
        // content.
        lp.width = (int)(wm.getDefaultDisplay().getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9f;
        window.setAttributes(lp);
    }

    // closes the editor when the layout grows by more than the threshold (keyboard hidden)
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom, as on the first layout pass, is skipped, and only growth counts, never
        // shrinking. For example, with a threshold of 384, a bottom going from 1100 to 1920 grows
        // by 820 and hides the editor.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            hideTopicEditor();
        }
    }
}
