/*
 * Holds the views of a user profile section: eight key/value rows for basic info, three label
 * grids for impressions, interests and engagement, and a badge area. The constructor keeps the
 * item's context and the callback, then looks up every child view. Each label grid is built by
 * createRecycler with a four-column GridLayoutManager and a SpacingDecoration. The three
 * setXxxLabels methods are how data enters the grids: each switches between its recycler and its
 * empty hint and pushes the list into its InterestLabelAdapter. The other public fields are filled
 * directly by the owning code.
 */
package com.ellelor.dongdong.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.DynamicGridAdapter;
import com.ellelor.dongdong.adapter.InterestLabelAdapter;
import com.ellelor.dongdong.model.UserInfoLabelModel;
import com.ellelor.dongdong.utils.DensityUtils;

import java.util.List;

public class UserProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView aboutText;
    public TextView userIdKey;
    public TextView userIdValue;
    public TextView professionKey;
    public TextView professionValue;
    public TextView emotionalKey;
    public TextView emotionalValue;
    public TextView constellationKey;
    public TextView constellationValue;
    public TextView addressKey;
    public TextView addressValue;
    public TextView ageKey;
    public TextView ageValue;
    public TextView heightKey;
    public TextView heightValue;
    public TextView signatureKey;
    public TextView signatureValue;

    public TextView impressionTitle;
    public TextView impressionDescText;
    public RecyclerView impressionRecycler;
    public InterestLabelAdapter impressionAdapter;
    public TextView impressionEmptyHint;

    public TextView interestTitle;
    public RecyclerView interestRecycler;
    public InterestLabelAdapter interestAdapter;
    public TextView interestEmptyHint;

    public TextView engagementTitle;
    public RecyclerView engagementRecycler;
    public InterestLabelAdapter engagementAdapter;
    public TextView engagementEmptyHint;

    public TextView summaryText;

    public Context context;

    private DynamicGridAdapter.OnDynamicClickListener callback;

    public View rootView;

    public UserProfileHolder(View itemView, DynamicGridAdapter.OnDynamicClickListener callback) {
        super(itemView);
        // context must be assigned before bindViews, because createRecycler and SpacingDecoration
        // read it to build the layout manager and convert dp to px.
        context = itemView.getContext();
        this.callback = callback;
        bindViews(itemView);
    }

    private RecyclerView createRecycler(View root, int id, int span, int padding) {
        RecyclerView recycler = (RecyclerView) root.findViewById(id);
        // With auto-measure on, a wrap_content recycler measures itself from its children instead
        // of taking a fixed size.
        final GridLayoutManager manager = new GridLayoutManager(context, span) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        };
        recycler.setLayoutManager(manager);
        // Only the dynamic_recycle_view id gets the bottom-gap variant. Every call in this class
        // passes user_characteristic_recycler_view, so all three grids get the default variant.
        SpacingDecoration decoration = R.id.dynamic_recycle_view == id ? new SpacingDecoration(padding, 1) : new SpacingDecoration(padding);
        recycler.addItemDecoration(decoration);
        return recycler;
    }

    private void bindViews(View itemView) {
        aboutText = (TextView) itemView.findViewById(R.id.about_text);
        // Unread comment badge, shown by the adapter on your own profile.
        rootView = itemView.findViewById(R.id.dynamic_badge_layout);
        summaryText = (TextView) itemView.findViewById(R.id.dynamic_badge_text);


        // Each basic-info row is an included layout whose children share the ids
        // user_basic_info_key and user_basic_info_value. Lookups must therefore go through the row
        // view; from itemView they would find only the first row's pair.
        View userIdKeyView = itemView.findViewById(R.id.user_id_item);
        userIdKey = (TextView) userIdKeyView.findViewById(R.id.user_basic_info_key);
        userIdValue = (TextView) userIdKeyView.findViewById(R.id.user_basic_info_value);

        View professionView = itemView.findViewById(R.id.profession_item);
        professionKey = (TextView) professionView.findViewById(R.id.user_basic_info_key);
        professionValue = (TextView) professionView.findViewById(R.id.user_basic_info_value);

        View emotionalView = itemView.findViewById(R.id.emotional_situation_item);
        emotionalKey = (TextView) emotionalView.findViewById(R.id.user_basic_info_key);
        emotionalValue = (TextView) emotionalView.findViewById(R.id.user_basic_info_value);

        View constellationView = itemView.findViewById(R.id.constellation_item);
        constellationKey = (TextView) constellationView.findViewById(R.id.user_basic_info_key);
        constellationValue = (TextView) constellationView.findViewById(R.id.user_basic_info_value);

        View addressView = itemView.findViewById(R.id.address_item);
        addressKey = (TextView) addressView.findViewById(R.id.user_basic_info_key);
        addressValue = (TextView) addressView.findViewById(R.id.user_basic_info_value);

        View ageView = itemView.findViewById(R.id.age_item);
        ageKey = (TextView) ageView.findViewById(R.id.user_basic_info_key);
        ageValue = (TextView) ageView.findViewById(R.id.user_basic_info_value);

        View heightView = itemView.findViewById(R.id.height_item);
        heightKey = (TextView) heightView.findViewById(R.id.user_basic_info_key);
        heightValue = (TextView) heightView.findViewById(R.id.user_basic_info_value);

        View signatureView = itemView.findViewById(R.id.signature_item);
        signatureKey = (TextView) signatureView.findViewById(R.id.user_basic_info_key);
        signatureValue = (TextView) signatureView.findViewById(R.id.user_basic_info_value);

        View impressionContainer = itemView.findViewById(R.id.impression_item);
        View impressionTitleLayout = impressionContainer.findViewById(R.id.user_characteristic_title);
        impressionTitle = (TextView) impressionTitleLayout.findViewById(R.id.info_item_title_text);
        // The more-arrow is hidden for each section, and the impression description text is the
        // only view wired to this holder's onClick.
        impressionTitleLayout.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
        impressionDescText = (TextView) impressionTitleLayout.findViewById(R.id.info_item_desc_txt);
        impressionDescText.setOnClickListener(this);
        impressionEmptyHint = (TextView) impressionContainer.findViewById(R.id.user_characteristic_no_data_hint_text);
        // The impression hint starts visible and the engagement hint starts hidden, while the
        // interest hint keeps its layout default. The first call to the matching setXxxLabels
        // method sets each hint's visibility.
        impressionEmptyHint.setVisibility(View.VISIBLE);
        impressionRecycler = createRecycler(impressionContainer, R.id.user_characteristic_recycler_view, 4, 0);
        // The three adapters differ only in the int passed as 2, 3 or 4, and each starts with a
        // null label list.
        impressionAdapter = new InterestLabelAdapter(itemView.getContext(), 2, null);
        impressionRecycler.setAdapter(impressionAdapter);

        View interestContainer = itemView.findViewById(R.id.interest_item);
        View interestTitleLayout = interestContainer.findViewById(R.id.user_characteristic_title);
        interestTitle = (TextView) interestTitleLayout.findViewById(R.id.info_item_title_text);
        interestTitleLayout.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
        interestEmptyHint = (TextView) interestContainer.findViewById(R.id.user_characteristic_no_data_hint_text);
        interestRecycler = createRecycler(interestContainer, R.id.user_characteristic_recycler_view, 4, 0);
        interestAdapter = new InterestLabelAdapter(itemView.getContext(), 3, null);
        interestRecycler.setAdapter(interestAdapter);

        View engagementContainer = itemView.findViewById(R.id.engagement_item);
        View engagementTitleLayout = engagementContainer.findViewById(R.id.user_characteristic_title);
        engagementTitle = (TextView) engagementTitleLayout.findViewById(R.id.info_item_title_text);
        engagementTitleLayout.findViewById(R.id.info_item_more_img).setVisibility(View.GONE);
        engagementEmptyHint = (TextView) engagementContainer.findViewById(R.id.user_characteristic_no_data_hint_text);
        engagementEmptyHint.setVisibility(View.GONE);
        engagementRecycler = createRecycler(engagementContainer, R.id.user_characteristic_recycler_view, 4, 0);
        engagementAdapter = new InterestLabelAdapter(itemView.getContext(), 4, null);
        engagementRecycler.setAdapter(engagementAdapter);

    }

    public void setImpressionLabels(List<UserInfoLabelModel> labels) {
        // A null or empty list shows the hint and hides the grid. The adapter is not cleared here,
        // so it still holds any earlier labels.
        if (labels == null || labels.size() == 0) {
            impressionEmptyHint.setVisibility(View.VISIBLE);
            impressionRecycler.setVisibility(View.GONE);
            return;
        }
        impressionRecycler.setVisibility(View.VISIBLE);
        impressionEmptyHint.setVisibility(View.GONE);
        impressionAdapter.setLabels(labels);
        // After the list is swapped, a full notifyDataSetChanged refreshes every cell in the grid.
        impressionAdapter.notifyDataSetChanged();
    }

    public void setInterestLabels(List<UserInfoLabelModel> labels) {
        // Same switch as the impression grid: with no labels, the hint is shown in place of the
        // grid.
        if (labels == null || labels.size() == 0) {
            interestEmptyHint.setVisibility(View.VISIBLE);
            interestRecycler.setVisibility(View.GONE);
            return;
        }
        interestRecycler.setVisibility(View.VISIBLE);
        interestEmptyHint.setVisibility(View.GONE);
        interestAdapter.setLabels(labels);
        interestAdapter.notifyDataSetChanged();
    }

    public void setEngagementLabels(List<UserInfoLabelModel> labels) {
        // The engagement hint starts hidden from bindViews, so this branch is what first makes it
        // visible.
        if (labels == null || labels.size() == 0) {
            engagementEmptyHint.setVisibility(View.VISIBLE);
            engagementRecycler.setVisibility(View.GONE);
            return;
        }
        engagementRecycler.setVisibility(View.VISIBLE);
        engagementEmptyHint.setVisibility(View.GONE);
        engagementAdapter.setLabels(labels);
        engagementAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * An inner class, so it can read the holder's context to turn the dp value it is given into
     * pixels.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        /**
         * A nonzero value gives each item equal top and bottom gaps; zero puts all vertical space
         * above each item.
         */
        int hasBottomGap;

        public SpacingDecoration(int p) {
            spacing = DensityUtils.dpToPx(context, p);
            this.hasBottomGap = 0;
        }

        public SpacingDecoration(int p, int addBottomGap) {
            spacing = DensityUtils.dpToPx(context, p);
            hasBottomGap = addBottomGap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing s, the bottom-gap variant gives top s and bottom s, while the default
            // gives top 2s and bottom 0. Each item also gets s/2 on each side, so neighbours end
            // up about s apart. Integer division drops a pixel for odd values: s = 5 gives 2 per
            // side.
            if (hasBottomGap != 0) {
                outRect.bottom = spacing;
                outRect.top = spacing;
            } else {
                outRect.bottom = 0;
                outRect.top = spacing * 2;
            }
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
