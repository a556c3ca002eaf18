/*
 * Holds the views of a feed post card. The constructor stores the item's context and looks up
 * every child once. It then sets up the photo grid with a three-column layout, a spacing
 * decoration and its own adapter, and initialises the flower animation. The fields are public so
 * an adapter can fill them for each post, because the holder has no bind logic. The inner
 * decoration reads mContext, so it must be created after mContext is set, which is why bindViews
 * runs after that assignment.
 */
package com.ellelor.dongdong.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.TopicPhotoAdapter;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.view.EllipsizingTextView;
import com.ellelor.dongdong.view.RoundImageView.RatioRoundedImageView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import me.yifeiyuan.library.PeriscopeLayout;

public class DynamicHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    public View rootView;
    public CircleImageView avatarImage;
    public ImageView vipImage;
    public TextView nickNameText;
    public EllipsizingTextView contentText;
    public TextView allContentText;
    public TextView titleText;
    public View photoGridLayout;
    public RecyclerView photoGrid;
    public TopicPhotoAdapter photoAdapter;
    public View videoView;
    public RatioRoundedImageView videoImage;
    public TextView displayText;
    public TextView commentText;
    public ImageView commentUnreadFlag;
    public TextView praiseText;
    public TextView flowerText;
    public PeriscopeLayout flowerAnimation;

    public DynamicHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        bindViews(itemView);
    }

    private void bindViews(View v) {
        rootView = v.findViewById(R.id.dynamic_root_view);

        avatarImage = (CircleImageView) v.findViewById(R.id.user_avatar_img);
        vipImage = (ImageView) v.findViewById(R.id.vip_img);
        nickNameText = (TextView) v.findViewById(R.id.nickName);
        contentText = (EllipsizingTextView) v.findViewById(R.id.theme_content_text);
        allContentText = (TextView) v.findViewById(R.id.theme_all_content_text);

        titleText = (TextView) v.findViewById(R.id.theme_title_text);

        photoGridLayout = v.findViewById(R.id.photo_grid_layout);
        photoGrid = (RecyclerView) v.findViewById(R.id.photo_grid_view);
        // Three columns, with the layout manager's isAutoMeasureEnabled() overridden to return true.
        photoGrid.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }});

        // Each cell gets 10 dp of spacing, converted to pixels once when the decoration is built.
        photoGrid.addItemDecoration(
                new SpacingItemDecoration(10)
        );

        // One adapter is created per holder and reused for every post bound to it. The caller
        // supplies the photos through photoAdapter.
        photoAdapter = new TopicPhotoAdapter(mContext);
        photoGrid.setAdapter(photoAdapter);

        videoView = v.findViewById(R.id.theme_video_view);
        videoImage = (RatioRoundedImageView) v.findViewById(R.id.theme_video_img);

        displayText = (TextView) v.findViewById(R.id.display_text);

        commentText = (TextView) v.findViewById(R.id.comment_text);
        commentUnreadFlag = (ImageView) v.findViewById(R.id.comment_unread_flag);

        praiseText = (TextView) v.findViewById(R.id.praise_text);
        flowerText = (TextView) v.findViewById(R.id.flower_text);
        flowerAnimation = (PeriscopeLayout) v.findViewById(R.id.flower);
        // The animation layout is initialised once here, before any flower animation is started on
        // it.
        flowerAnimation.init();
    }

    /**
     * This is a non-static inner class so it can read the holder's mContext for the dp conversion.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration(int dpSpacing) {
            spacing = DensityUtils.dpToPx(mContext, dpSpacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell gets spacing on its top and right and none on its left or bottom. The
            // first row therefore also has a top gap, and the last column a right gap.
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = spacing;
            outRect.right = spacing;
        }
    }
}
