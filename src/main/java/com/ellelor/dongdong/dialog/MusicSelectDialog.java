/*
 * Bottom sheet that shows a horizontal gallery of images decoded from file paths, with a larger
 * preview of the current selection. Paths arrive through setMusicPaths after construction; until
 * then the adapter holds null and the gallery is empty. Selecting an item records its index and
 * updates the preview, and lifting a finger reports that index. Tapping the confirm view reports
 * the index and closes the dialog. Every dismiss, however it happens, first tells the listener
 * through onDismissed.
 */
package com.ellelor.dongdong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.GalleryFlow;

public class MusicSelectDialog extends Dialog implements android.view.View.OnClickListener {

    private View fengmianOkView;
    private String[] musicPaths;
    /**
     * Stays -1 until the gallery reports a selection, and that -1 is passed to listeners as is.
     */
    private int selectedIndex = -1;
    private GalleryFlow galleryFlow;
    private ImageView selectedImage;
    private MusicAdapter adapter;
    private MusicSelectListener listener;

    public interface MusicSelectListener {
        void onDismissed();
        void onSelectionTouchUp(int selectedIndex);
        void onConfirm(int selectedIndex);
    }

    public MusicSelectDialog(Context context) {
        super(context, R.style.musicSelectDialog);
        initView(context);
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.dialog_music_select, null);
        setContentView(container);
        fengmianOkView = findViewById(R.id.fengmian_ok_view);
        fengmianOkView.setOnClickListener(this);
        selectedImage = (ImageView) findViewById(R.id.selected_image);
        adapter = new MusicAdapter(context, musicPaths);
        galleryFlow = (GalleryFlow) findViewById(R.id.ll_gallery);
        galleryFlow.setAdapter(adapter);
        galleryFlow.setSelection(0);
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Decodes the whole file again on each selection to fill the preview.
                Bitmap bitmap = BitmapFactory.decodeFile(musicPaths[position]);
                selectedImage.setImageBitmap(bitmap);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        galleryFlow.setTouchUpListener(new GalleryFlow.TouchUpListener() {
            @Override
            public void onTouchUp() {
                // Reports the index held at touch-up, which is the last one onItemSelected stored.
                if (listener != null) {
                    listener.onSelectionTouchUp(selectedIndex);
                }
            }
        });
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.PopWindowAnimation);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full display width, anchored to the bottom, with its own enter and exit animation.
        lp.width = display.getWidth();
        win.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(MusicSelectListener listener) {
        this.listener = listener;
    }

    public void setMusicPaths(String[] musicPaths) {
        this.musicPaths = musicPaths;
        // The adapter keeps its own reference, so it is updated and told to redraw; setting the
        // field alone would leave the gallery showing the old count.
        adapter.setPaths(this.musicPaths);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Runs for every dismissal, including the back key, outside touches and onClick below, so
        // the listener hears of each close.
        if (listener != null) {
            listener.onDismissed();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fengmian_ok_view) {
            if (listener != null) {
                listener.onConfirm(selectedIndex);
            }
        }
        // Any click that reaches here dismisses the dialog, so a confirm produces onConfirm
        // followed by onDismissed.
        if (isShowing()) {
            dismiss();
        }
    }

    class MusicAdapter extends BaseAdapter {

        private Context context;
        private String[] paths;
        private LayoutInflater inflater;

        public MusicAdapter(Context context, String[] pathArray) {
            this.context = context;
            this.paths = pathArray;
            inflater = LayoutInflater.from(context);
        }

        public void setPaths(String[] paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            // No paths means zero items, so the gallery draws nothing.
            return paths != null ? paths.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View parent, ViewGroup container) {
            ViewHolder holder;
            // A null recycled view means a fresh item is inflated and its holder stored in the
            // tag; otherwise the stored holder is reused.
            if (parent == null) {
                parent = inflater.inflate(R.layout.picture_select_item, container, false);
                holder = new ViewHolder(parent);
                parent.setTag(holder);
            }
            else {
                holder = (ViewHolder)parent.getTag();
            }
            if (paths != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(paths[position]);
                holder.image.setImageBitmap(bitmap);
            }
            // Every item is drawn faded at 0.3 alpha, whatever its position or selection state.
            holder.image.setAlpha(0.3f);
            return parent;
        }

        private class ViewHolder {
            ImageView image;

            ViewHolder(View parent) {
                image = (ImageView) parent.findViewById(R.id.img);
            }
        }
    }
}
