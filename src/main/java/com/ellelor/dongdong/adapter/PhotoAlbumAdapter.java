/*
 * Shows photo album entries in a RecyclerView grid. setAlbums copies the given entries into the
 * adapter's own list, which the constructor creates, so the count is 0 before any albums are set.
 * Each cell shows either an add-photo placeholder, when the entry has no image URL, or the loaded
 * photo, plus a cover marker on cover entries. Clicks go to the listener handed to each
 * PhotoViewHolder.
 */
package com.ellelor.dongdong.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.PhotoAlbum;
import com.ellelor.dongdong.viewholder.PhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends RecyclerView.Adapter {
    private List<PhotoAlbum> albums;
    private PhotoViewHolder.OnItemClickListener listener;

    public PhotoAlbumAdapter(PhotoViewHolder.OnItemClickListener listener) {
        this.listener = listener;
        albums = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setAlbums(List<PhotoAlbum> albums) {
        // Copies elements into the adapter's own list, so later changes to the caller's list do
        // not reach the adapter; no observer is notified.
        this.albums.clear();
        for (PhotoAlbum album : albums) {
            this.albums.add(album);
        }
    }

    public void bindAlbumHolder(PhotoViewHolder holder, int position) {
        PhotoAlbum album = albums.get(position);
        DisplayImageOptions options = null;
        // An entry with a null or empty URL is an add slot: loading a null URI makes the image
        // loader show the add_photo drawable.
        if (TextUtils.isEmpty(album.getImgUrl())) {
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.add_photo)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(
                    null,
                    holder.photoImage, options);
        } else {
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888;
            // avatar_def covers an empty URI and load failure.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.avatar_def)
                    .showImageOnFail(R.drawable.avatar_def)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(
                    album.getImgUrl(),
                    holder.photoImage, options);
        }
        // Set on every bind so a recycled cell does not keep the cover marker of an earlier entry.
        holder.coverLayout.setVisibility(album.isCover() ? View.VISIBLE : View.GONE);
    }

    public PhotoViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_grid_view_item, parent, false);
        return new PhotoViewHolder(view, listener);
    }
}
