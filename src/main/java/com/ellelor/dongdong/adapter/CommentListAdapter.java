/*
 * Shows a list of comments, each row giving the author's avatar, VIP badge, nickname,
 * gender-tinted age, relative time, place and text. The caller supplies rows through setItems and
 * may set canDelete and a CommentActionListener. getView fills new or recycled rows through a view
 * holder and tags the avatar and delete views with the row position. Taps on those two views come
 * back through onClick, which forwards them to the listener by view id.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.CommentListInfo;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.List;

/**
 * 评论列表Adapter
 *
 */
public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds the child views of one inflated row so a recycled row is filled without repeated
	 * findViewById calls; it is stored as the row's tag.
	 */
	private static class CommentViewHolder {
		CircleImageView avatarView;
		ImageView vipView;
		TextView nicknameView;
		TextView ageView;
		TextView timeView;
		TextView contentView;
		ImageView deleteView;
		TextView placeView;
	}

	private Context context;
	private List<CommentListInfo.List> items;
	/**
	 * When true, every row shows the delete button, not only the rows the current user wrote.
	 */
	private boolean canDelete;// 是否显示删除按钮
	/**
	 * Receives avatar and delete taps; while it is null, onClick drops them.
	 */
	private CommentActionListener listener;
	
	public CommentListAdapter(Context ctx) {
		this.context = ctx;
	}
	
	public void setListener(CommentActionListener listener) {
		this.listener = listener;
	}
	
	//设置适配器item内容
	public void setItems(List<CommentListInfo.List> objs){
		// The list is kept by reference, and getView reads it directly on each call.
		this.items = objs;
	}
	
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
	
	@Override
	public int getCount() {
		// Until setItems gives a list, the adapter reports no rows instead of failing.
		if(items == null){
			return 0;
		}else{
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(items == null){
			return null;
		}else{
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CommentViewHolder holder;

		if (convertView == null) {
			holder = new CommentViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			
			View userInfoView = view.findViewById(R.id.user_info_view);
			holder.avatarView = (CircleImageView) userInfoView.findViewById(R.id.user_avatar_img);
			holder.vipView = (ImageView) userInfoView.findViewById(R.id.vip_img);
			holder.nicknameView = (TextView) userInfoView.findViewById(R.id.nickName);
			holder.ageView = (TextView) userInfoView.findViewById(R.id.title_age_text);
			// The level section of the shared user-info block is hidden for comment rows.
			userInfoView.findViewById(R.id.level_layout).setVisibility(View.GONE);
			holder.timeView = (TextView) userInfoView.findViewById(R.id.release_time);

			holder.contentView = (TextView) view.findViewById(R.id.comment_text);
			holder.placeView = (TextView) view.findViewById(R.id.location_text);
			
			holder.deleteView = (ImageView) view.findViewById(R.id.comment_delete_item);
			
			// Storing the holder as the tag lets the else branch below recover it when the widget
			// passes this view back as convertView.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CommentViewHolder) view.getTag();
		}
		
		// getView is only asked for rows below getCount, so items is set by the time this runs.
		CommentListInfo.List item = items.get(position);

		// 可删除或评论由当前用户发布时显示删除按钮
		if(canDelete || item.getCreatorId().equals(UserSession.getAccid())){
			holder.deleteView.setVisibility(View.VISIBLE);
		}else{
			holder.deleteView.setVisibility(View.GONE);
		}
		
        // The options are built anew on each call, and the default avatar is shown while loading,
        // for an empty URL and on failure.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
				.showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();
		ImageLoader.getInstance().displayImage(item.getAvatar(),
				holder.avatarView, imageOptions);
		
		if(item.isVip()){
			holder.vipView.setVisibility(View.VISIBLE);
		}else{
			holder.vipView.setVisibility(View.GONE);
		}
		holder.nicknameView.setText(item.getNickname());
		holder.ageView.setText(String.valueOf(item.getAge()));
		Drawable drawable;
		// Any gender other than "M" (case ignored, so "m" matches too) takes the female color and
		// icon.
		if(item.getGender().equalsIgnoreCase("M")){
			holder.ageView.setTextColor(context.getResources().getColor(R.color.mq_color_20b8fc));
			drawable= context.getResources().getDrawable(R.drawable.male_icon);
		}else{
			holder.ageView.setTextColor(context.getResources().getColor(R.color.mq_color_fa7c8c));
			drawable= context.getResources().getDrawable(R.drawable.female_icon);
		}
		// setCompoundDrawables draws nothing until bounds are set, so the drawable is first sized
		// to its minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.ageView.setCompoundDrawables(drawable, null, null, null);
		
		holder.timeView.setText(item.getDiffTimeDesc());
		
		// A null or empty place falls back to the info_card_mars string.
		if(TextUtils.isEmpty(item.getPlace())){
			holder.placeView.setText(context.getString(R.string.info_card_mars));
		}else{
			holder.placeView.setText(item.getPlace());
		}
		
		holder.contentView.setText(item.getContent());
		
		// One onClick serves every row, so these position tags let the listener tell which row was
		// tapped from the View it receives.
		holder.avatarView.setTag(position);
		holder.deleteView.setTag(position);
		holder.avatarView.setOnClickListener(this);
		holder.deleteView.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; both handled views carry the row position as an
		// Integer tag.
		switch (v.getId()) {
			case R.id.user_avatar_img:
				if (listener != null) {
					listener.onCommentAvatarClicked(v);
				}
				break;
			case R.id.comment_delete_item:
				if (listener != null) {
					listener.onCommentDeleteClicked(v);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each method receives the tapped view, whose tag is the Integer row position set in getView.
	 */
	public interface CommentActionListener {
		void onCommentAvatarClicked(View view);
		void onCommentDeleteClicked(View view);
	}
}
