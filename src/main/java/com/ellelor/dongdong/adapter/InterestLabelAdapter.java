/*
 * Shows interest labels as text buttons in a RecyclerView, colouring each by whether it is
 * selected and by the mode given at construction. setLabels copies the labels into the adapter's
 * own list. In the base-info and interest modes, a tap looks the label up again by its button text
 * and may report it to the OnLabelClickListener. Every item uses the interest_button layout and an
 * InterestHolder.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.UserInfoLabelModel;
import com.ellelor.dongdong.viewholder.InterestHolder;

import java.util.ArrayList;
import java.util.List;

public class InterestLabelAdapter extends RecyclerView.Adapter {

    /*兴趣编辑*/
    public static final int MODE_BASE_INFO = 0; //基本信息
    public static final int MODE_INTEREST = 1; //兴趣爱好
    public static final int MODE_READY = 2; //想干嘛
    public static final int MODE_FAMOUS = 3; //名人
    public static final int MODE_AUDIO = 4; //语音相关

    public interface OnLabelClickListener {
        void onLabelClick(UserInfoLabelModel label);
    }

    private List<UserInfoLabelModel> labels;
    private Context context;
    private int mode; // 0 基本信息中添加兴趣 1 兴趣列表中添加兴趣标签
    private OnLabelClickListener listener;

    public InterestLabelAdapter(Context context, int labelMode, OnLabelClickListener l) {
        mode = labelMode;
        labels = new ArrayList<>();
        this.context = context;
        this.listener = l;
    }

    /**
     * Returns the first label whose text equals the argument exactly (compareTo gives 0), or null
     * when none matches; with duplicate texts the earlier one wins.
     */
    private UserInfoLabelModel findLabel(String label) {
        for (int i = 0; i < labels.size(); i++) {
            UserInfoLabelModel labelTitleModel = labels.get(i);
            if(labelTitleModel.getLabel().compareTo(label) == 0) {
                return labelTitleModel;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holder) {
        return createLabelViewHolder(parent, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((InterestHolder) holder, position);
    }

    public void bindLabel(InterestHolder holder, int position) {
        UserInfoLabelModel labelEntityModel = labels.get(position);
        if (labelEntityModel.isSelected()) {
            // Selected labels take a colour by mode: READY gets one colour, FAMOUS and BASE_INFO a
            // second, AUDIO and INTEREST a third. Any other mode value leaves the text colour
            // unchanged.
            if (mode == MODE_READY) {
                holder.interestButton.setTextColor(ContextCompat.getColor(context, R.color.mq_color_fb9a98));
            } else if (mode == MODE_FAMOUS || mode == MODE_BASE_INFO) {
                holder.interestButton.setTextColor(ContextCompat.getColor(context, R.color.mq_color_b59fed));
            } else if (mode == MODE_AUDIO || mode == MODE_INTEREST) {
                holder.interestButton.setTextColor(ContextCompat.getColor(context, R.color.mq_color_8be2cf));
            }
        } else {
            holder.interestButton.setTextColor(ContextCompat.getColor(context, R.color.mq_color_333333));
        }

        holder.interestButton.setText(labelEntityModel.getLabel());

        // Listeners are attached only in these two modes; in the other modes this method sets no
        // listener on the button.
        if (mode == MODE_BASE_INFO || mode == MODE_INTEREST) {
            holder.interestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView button = (TextView) v;

                    // The label is found by the button's current text, not by position, so two
                    // labels with the same text both resolve to the first one.
                    UserInfoLabelModel label = findLabel(button.getText().toString());
                    // Calls the listener with null when no label has this text, or with the label
                    // when it is already selected; a tap on an unselected label does nothing here.
                    if (label == null || label.isSelected()) {
                        if (listener != null) {
                            listener.onLabelClick(label);
                        }
                    }

                }
            });
        }
    }

    /**
     * Copies each element into the adapter's own list, so later changes to the caller's list do
     * not show through; the list passed must not be null.
     */
    public void setLabels(List<UserInfoLabelModel> list) {
        labels.clear();
        for (UserInfoLabelModel label : list) {
            labels.add(label);
        }
    }

    public InterestHolder createLabelViewHolder(ViewGroup parent,
                                                       int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.interest_button, parent, false);
        return new InterestHolder(view);
    }

}
