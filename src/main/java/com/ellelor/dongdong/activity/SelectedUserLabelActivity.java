/*
 * Lets the user edit their own list of labels, either interests (type 0) or engagement types, in
 * two four-column grids: chosen labels above and recommended labels below. Tapping a
 * recommendation copies it into the chosen list and clears its flag. Tapping a chosen label
 * removes it and sets the matching recommendation's flag again. A dialog adds typed labels, and
 * the add paths stop at ten. onCreate loads the user's stored labels before building
 * recommendations, because each recommendation's flag depends on the chosen list. Saving sends the
 * labels to the server and copies them into the current user only on success.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.InterestLabelAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.RecommendTagManager;
import com.ellelor.dongdong.dialog.CreateTagDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.RecommendTagInfo;
import com.ellelor.dongdong.model.UserInfoLabelModel;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectedUserLabelActivity extends BaseTitleActivity implements View.OnClickListener {
    // 0: interests, otherwise engagement types
    private int fromType;
    private TextView recommendEmptyHint;
    private TextView selectedEmptyHint;
    private InterestLabelAdapter recommendAdapter;
    private InterestLabelAdapter selectedAdapter;
    /**
     * Recommendations for this screen's type only; each entry's flag is true when its text is not
     * among the chosen labels and false once it has been chosen.
     */
    private List<UserInfoLabelModel> recommendLabels = new ArrayList<>();
    /**
     * Chosen labels, each created with its flag set to true; the select and dialog paths refuse to
     * grow this past ten, but labels loaded from the stored user are not capped.
     */
    private List<UserInfoLabelModel> selectedLabels = new ArrayList<>();
    private RecyclerView selectedRecycler;
    private RecyclerView recommendRecycler;

    /**
     * Auto-measure lets the grid size itself to its content; the span count of 4 puts four labels
     * on each row.
     */
    private RecyclerView findGridRecyclerView(View parentView, int resourceId) {
        RecyclerView recyclerView = (RecyclerView) parentView.findViewById(resourceId);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        });
        return recyclerView;
    }

    /**
     * The type travels under the "from" extra, which onCreate reads back with 0 as the default.
     */
    public static void start(Activity context, int fromType) {
        Intent intent = new Intent(context, SelectedUserLabelActivity.class);
        intent.putExtra("from", fromType);
        context.startActivity(intent);
    }

    /**
     * Adds a new model holding the clicked text rather than the clicked instance, so the two lists
     * never share objects. With ten labels already chosen it only shows a toast and changes
     * nothing.
     */
    private void selectRecommendLabel(UserInfoLabelModel selectedLabel) {
        if (selectedLabel == null || selectedLabels == null) {
            return;
        }

        if (selectedLabels.size() >= 10) {
            ToastUtils.showToast(this, R.string.select_max_num_tags);
            return;
        }

        UserInfoLabelModel newLabel = new UserInfoLabelModel(selectedLabel.getLabel(), true);
        selectedLabels.add(newLabel);
        // After an add the size is at least one, so this always hides the empty hint.
        selectedEmptyHint.setVisibility(selectedLabels.size() > 0 ? View.GONE : View.VISIBLE);
        selectedAdapter.setLabels(selectedLabels);
        selectedAdapter.notifyDataSetChanged();

        // With no recommendations there is nothing to update, so only the hint changes.
        if (recommendLabels == null || recommendLabels.size() == 0) {
            recommendEmptyHint.setVisibility(View.VISIBLE);
            return;
        }

        recommendEmptyHint.setVisibility(View.GONE);
        // Clears the flag on every recommendation whose text matches exactly and case-sensitively,
        // including duplicates.
        for (int i = 0; i < recommendLabels.size(); i++) {
            UserInfoLabelModel label = recommendLabels.get(i);
            if (label.getLabel().compareTo(selectedLabel.getLabel()) == 0) {
                label.setSelected(false);
            }
        }

        recommendAdapter.setLabels(recommendLabels);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the chosen list with fresh models built from stored strings. The empty hint is left
     * to the caller, and no ten-label cap applies here.
     */
    private void setSelectedLabels(List<String> labels) {
        this.selectedLabels.clear();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            UserInfoLabelModel model = new UserInfoLabelModel(label, true);
            this.selectedLabels.add(model);
        }

        selectedAdapter.setLabels(this.selectedLabels);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the label texts in display order into the current user's interest list for type 0, or
     * its date-type list otherwise. It runs only after the server accepts the save.
     */
    private void saveLabelsLocally() {
        List<String> labels = new LinkedList<>();
        for (int i = 0; i < selectedLabels.size(); i++) {
            UserInfoLabelModel selectedLabel = selectedLabels.get(i);
            labels.add(selectedLabel.getLabel());
        }

        if (fromType == 0) {
            UserInfoHelper2.getCurrentUser().setInterest(labels);
        } else {
            UserInfoHelper2.getCurrentUser().setDateType(labels);
        }
    }

    /**
     * Restores the flag on matching recommendations first, then drops the label from the chosen
     * list. When the recommendations are empty it shows their hint, and the loop then runs zero
     * times.
     */
    private void deselectLabel(UserInfoLabelModel selectedLabel) {
        if (selectedLabel == null || recommendLabels == null) {
            return;
        }

        if (recommendLabels.size() == 0) {
            recommendEmptyHint.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < recommendLabels.size(); i++) {
            UserInfoLabelModel label = recommendLabels.get(i);
            if (label.getLabel().compareTo(selectedLabel.getLabel()) == 0) {
                label.setSelected(true);
            }
        }

        recommendAdapter.setLabels(recommendLabels);
        recommendAdapter.notifyDataSetChanged();

        // Walks backwards so removing index i does not shift an entry that has not been checked
        // yet; every entry with the same text is removed.
        for (int i = selectedLabels.size() - 1; i >= 0; i--) {
            UserInfoLabelModel label = selectedLabels.get(i);
            if (label.getLabel().compareTo(selectedLabel.getLabel()) == 0) {
                selectedLabels.remove(i);
            }
        }

        selectedEmptyHint.setVisibility(selectedLabels.size() == 0 ? View.VISIBLE : View.GONE);
        selectedAdapter.setLabels(selectedLabels);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the labels with commas, so ["run","swim","yoga"] becomes "run,swim,yoga", and an empty
     * list sends "". On failure the screen stays open and the local user is left as it was.
     */
    private void submitLabels() {
        String tags = "";
        if (selectedLabels != null && selectedLabels.size() >= 1) {
            tags = selectedLabels.get(0).getLabel();
            for (int i = 1; i < selectedLabels.size(); i++) {
                tags += ("," + selectedLabels.get(i).getLabel());
            }
        }

        ServerApi2.saveTags(fromType, tags, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The local copy is updated only here, so a failed request never leaves it out of
                // step with the server.
                saveLabelsLocally();
                finish();
            }

            @Override
            public void onFailure(int code) {
                ToastUtils.showToast(SelectedUserLabelActivity.this, R.string.save_tags_failed);
            }
        });
    }

    /**
     * An exact, case-sensitive text match, so "Run" and "run" count as different labels.
     */
    private boolean containsSelectedLabel(String label) {
        for (int i = 0; i < selectedLabels.size(); i++) {
            UserInfoLabelModel l = selectedLabels.get(i);
            if (l.getLabel().compareTo(label) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Strips every space character, not other whitespace, and returns null when nothing is left;
     * for example " a b " becomes "ab", and "   " becomes null. The dialog uses this only as a
     * check and stores the raw input.
     */
    private String normalizeTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        String trimedTag = tag.replaceAll(" ", "");
        if (TextUtils.isEmpty(trimedTag)) {
            return null;
        }

        return trimedTag;
    }

    /**
     * Requests tags only when the manager has none cached. A failed request does nothing, so the
     * grid stays empty and its hint stays hidden.
     */
    private void loadRecommendTags() {
        if (RecommendTagManager.getInstance().getTags() == null) {
            RecommendTagManager.getInstance().requestTags(new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    populateRecommendTags();
                }

                @Override
                public void onFailure(int code) {
                }
            });
            return;
        }

        populateRecommendTags();
    }

    /**
     * Rebuilds the recommendations from the cached tags, keeping only those whose type equals this
     * screen's type. The flag is computed against the chosen list as it stands now. The
     * recommendation empty hint is not touched here.
     */
    private void populateRecommendTags() {
        List<RecommendTagInfo> tags = RecommendTagManager.getInstance().getTags();
        if (tags == null) {
            return;
        }

        this.recommendLabels.clear();
        for (int i = 0; i < tags.size(); i++) {
            RecommendTagInfo tagInfo = tags.get(i);
            if (tagInfo.getType() == fromType) {
                UserInfoLabelModel model = new UserInfoLabelModel(tagInfo.getTag(), !containsSelectedLabel(tagInfo.getTag()));
                recommendLabels.add(model);
            }
        }

        recommendAdapter.setLabels(this.recommendLabels);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the interest list for type 0 and the date-type list otherwise. With no current user it
     * returns early and the empty hint stays hidden.
     */
    private void loadSelectedLabels() {
        DDUserInfo user = UserInfoHelper2.getCurrentUser();
        if (user == null) {
            return;
        }

        List<String> labels = user.getDateType();
        if (fromType == 0) {
            labels = user.getInterest();
        }

        if (labels == null || labels.size() == 0) {
            selectedEmptyHint.setVisibility(View.VISIBLE);
            return;
        }

        selectedEmptyHint.setVisibility(View.GONE);
        setSelectedLabels(labels);
    }

    /**
     * Both sections reuse the same child ids inside different parent layouts, so every lookup is
     * scoped to its own parent. Clicks in the chosen grid deselect, and clicks in the recommended
     * grid select. Both hints start hidden until data decides.
     */
    private void initViews() {
        View selectedLayout = findViewById(R.id.selected_items_layout);
        View selectedTitleLayout = selectedLayout.findViewById(R.id.user_characteristic_title);
        TextView selectedTitleText = (TextView) selectedTitleLayout.findViewById(R.id.info_item_title_text);
        selectedTitleText.setText(R.string.selected_labels);

        selectedEmptyHint = (TextView) selectedLayout.findViewById(R.id.user_characteristic_no_data_hint_text);
        selectedEmptyHint.setText(R.string.no_selected_tags);
        selectedEmptyHint.setVisibility(View.GONE);

        selectedTitleLayout.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);

        selectedRecycler = findGridRecyclerView(selectedLayout, R.id.user_characteristic_recycler_view);
        selectedAdapter = new InterestLabelAdapter(this, fromType, new InterestLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(UserInfoLabelModel label) {
                deselectLabel(label);
            }
        });
        selectedRecycler.setAdapter(selectedAdapter);

        View newLabelLayout = findViewById(R.id.create_new_label_layout);
        newLabelLayout.setOnClickListener(this);

        View recommendLayout = findViewById(R.id.recommend_items_layout);
        View recommendTitleLayout = recommendLayout.findViewById(R.id.user_characteristic_title);
        TextView recommendTitleText = (TextView) recommendTitleLayout.findViewById(R.id.info_item_title_text);
        recommendTitleText.setText(R.string.recommend_labels);
        recommendTitleLayout.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);

        recommendEmptyHint = (TextView) recommendLayout.findViewById(R.id.user_characteristic_no_data_hint_text);
        recommendEmptyHint.setText(R.string.no_recommend_tags);
        recommendEmptyHint.setVisibility(View.GONE);
        recommendRecycler = findGridRecyclerView(recommendLayout, R.id.user_characteristic_recycler_view);

        recommendAdapter = new InterestLabelAdapter(this, fromType, new InterestLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(UserInfoLabelModel label) {
                selectRecommendLabel(label);
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * Blank input shows a toast and returns before dismissing, so the dialog stays open for
     * another try. Otherwise the dialog closes whether the label was added or the ten-label limit
     * was hit. The raw text is added without comparing it to existing labels or updating any
     * recommendation flags.
     */
    private void showAddTagDialog() {
        final CreateTagDialog dialog = new CreateTagDialog(this);
        dialog.setListener(new CreateTagDialog.TagInputListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
            @Override
            public void onConfirm(String tag) {
                if (TextUtils.isEmpty(normalizeTag(tag))) {
                    ToastUtils.showToast(SelectedUserLabelActivity.this, R.string.input_tag_length_empty);
                    return;
                }

                if (selectedLabels.size() >= 10) {
                    ToastUtils.showToast(SelectedUserLabelActivity.this, R.string.select_max_num_tags);
                } else {
                    selectedLabels.add(new UserInfoLabelModel(tag, true));
                    selectedEmptyHint.setVisibility(selectedLabels.size() > 0 ? View.GONE : View.VISIBLE);
                    selectedAdapter.setLabels(selectedLabels);
                    selectedAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The title bar's right-hand "save" action submits the current selection.
     */
    @Override
    protected void onRightClick() {
        submitLabels();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_new_label_layout:
                showAddTagDialog();
                break;
        }
    }

    /**
     * fromType must be read before initViews, since both adapters receive it. loadSelectedLabels
     * runs before loadRecommendTags so that recommendation flags reflect the stored selection when
     * tags are already cached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_user_label);
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 0) {
            setTitleText(getString(R.string.user_interest, new Object[]{getString(R.string.me)}));
        } else {
            setTitleText(getString(R.string.user_engagement_type, new Object[]{getString(R.string.me)}));
        }

        setRightText(getString(R.string.save));
        setRightTextColor(ContextCompat.getColor(this, R.color.mq_main_color));

        initViews();
        loadSelectedLabels();
        loadRecommendTags();
    }
}
