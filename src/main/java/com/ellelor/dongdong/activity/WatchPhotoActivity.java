/*
 * Shows a list of image URIs full screen in a ViewPager. Each page is inflated and tagged with its
 * index, but its image is loaded only when the page becomes current. loadImage waits until the
 * tagged page exists, binds its zoomable view, sets tap and fling to close, and fills the page
 * count on completion. When opened with img_from set, the current photo can be deleted, and the
 * deleted URIs are returned as the activity result. currentPosition, pendingLoad and
 * initialPosition are shared between the pager callbacks and the load path.
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.ui.imageview.ImageGestureListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class WatchPhotoActivity extends NimBaseActivity {

    private TextView photoNumText;
    private BaseZoomableImageView currentImageView;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Set when a page is selected and cleared when that page's load starts, so each selection
     * loads one image.
     */
    private boolean pendingLoad = false;
    private ArrayList<String> photos;
    /**
     * Start index from the intent. instantiateItem sets it to -1 after loading that page once.
     */
    private int initialPosition = 0;
    private ImageView deleteImg;
    /**
     * Grows with every deletion; the whole list is returned each time.
     */
    private ArrayList<String> deletedPhotos = new ArrayList<>();
    private boolean fromImg=false;
    private int currentPosition=0;


    /**
     * Removes the shown photo and records it, then closes the screen if none are left. Otherwise
     * it steps back when the last one was removed; for example, with 3 photos at index 2, the size
     * becomes 2 and the index becomes 1. It then rebuilds the pages and loads the new current one.
     */
    private void deleteCurrentPhoto() {
        deletedPhotos.add(photos.remove(currentPosition));
        // The result is set on every deletion, so it holds all deletions so far even if the user
        // leaves at once.
        returnDeletedPhotos();
        if (photos.size() == 0) {
            finish();
            return;
        }
        if (currentPosition > photos.size()-1) {
            --currentPosition;
        }
        pagerAdapter.notifyDataSetChanged();
        loadImage(currentPosition);
    }

    /**
     * Uses request code 10. The caller receives deleted URIs under photos_list.
     */
    public static void startForResult(Activity context,int position, ArrayList<String> photos,boolean fromImg) {
        Intent intent = new Intent(context, WatchPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("img_from", fromImg);
        intent.putStringArrayListExtra("photos_list", photos);
        context.startActivityForResult(intent, 10);
    }

    /**
     * Omits img_from, so onCreate reads false and hides the delete button.
     */
    public static void start(Context context, int position, ArrayList<String> photos) {
        Intent intent = new Intent(context, WatchPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("photos_list", photos);
        context.startActivity(intent);
    }

    private void returnDeletedPhotos() {
        Intent intent=new Intent();
        intent.putStringArrayListExtra("photos_list", deletedPhotos);
        setResult(Activity.RESULT_OK,intent);
    }

    /**
     * The counter is written only when loading completes or fails; a null bitmap is replaced by the
     * default anchor icon.
     */
    private void loadImage(final int position) {
        // Keeps reposting itself once per animation frame until a page tagged with this position
        // exists.
        if (viewPager.findViewWithTag(position) == null) {
            // The page for this position may not be attached yet; retry on the next animation frame.
            ViewCompat.postOnAnimation(viewPager, new Runnable() {
                @Override
                public void run() {
                    loadImage(position);
                }
            });
            return;
        }
        bindCurrentView(position);
        // The view is captured locally, so a callback that arrives late draws into the page it was
        // started for, not whatever is current then.
        final BaseZoomableImageView imageView = currentImageView;
        setGestureListener(imageView);

        ImageLoader.getInstance().loadImage(photos.get(position),new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The counter is updated only if this position is still current. The denominator
                // uses the list size at completion, so it reflects deletions.
                if (position == currentPosition) {
                    photoNumText.setText((position + 1) + "/" + photos.size());
                }
                if(loadedImage==null){
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anchor_default_icon);
                    imageView.setImageBitmap(bitmap);
                }else{
                    imageView.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure goes through the complete path with a null bitmap, which shows the
                // default anchor icon.
                onLoadingComplete(imageUri, view, null);
            }
        });
    }

    private void setupPager() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return photos == null ? 0 : photos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The tag set below lets loadImage and bindCurrentView find this page by position.
                ViewGroup view = (ViewGroup) LayoutInflater.from(WatchPhotoActivity.this).inflate(R.layout.image_layout_multi_touch, null);
                view.setBackgroundColor(0xFF000000);
                container.addView(view);
                view.setTag(position);
                // Only the start page loads itself on creation; other pages wait for a selection.
                // Resetting initialPosition keeps a later rebuild from loading that index again.
                if (position == initialPosition) {
                    initialPosition = -1;
                    loadImage(position);
                }
                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so the
                // tags match indices after a deletion.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                BaseZoomableImageView imageView = (BaseZoomableImageView) view.findViewById(R.id.watch_image_view);
                // The image view is cleared before its page is removed from the container.
                imageView.clear();
                container.removeView(view);
            }

            @Override
            public void notifyDataSetChanged() {

                super.notifyDataSetChanged();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2, up to two pages on each side stay inflated, but without images until
        // selected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Load the image once the newly selected page has settled.
                if (positionOffset == 0 && pendingLoad) {
                    pendingLoad = false;
                    currentPosition=position;
                    loadImage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                pendingLoad = true;
            }
        });
    }

    protected void bindCurrentView(final int position) {
        // This also retries each frame when the page is missing. When called from loadImage the
        // page has already been found, so it binds at once.
        final View view = viewPager.findViewWithTag(position);
        if (view == null) {
            ViewCompat.postOnAnimation(viewPager, new Runnable() {
                @Override
                public void run() {
                    bindCurrentView(position);
                }
            });

            return;
        }

        currentImageView = (BaseZoomableImageView) view.findViewById(R.id.watch_image_view);
    }

    protected void setGestureListener(BaseZoomableImageView imageView) {
        imageView.setImageGestureListener(new ImageGestureListener() {

            @Override
            public void onImageGestureSingleTapConfirmed() {
                finish();
            }

            @Override
            public void onImageGestureLongPress() {

            }

            @Override
            public void onImageGestureFlingDown() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_watch_photo);
        // The extras are read before setupPager, because the adapter uses photos and
        // initialPosition.
        photos = getIntent().getStringArrayListExtra("photos_list");
        currentPosition=initialPosition = getIntent().getIntExtra("position", 0);
        fromImg = getIntent().getBooleanExtra("img_from",false);

        photoNumText = (TextView) findViewById(R.id.photo_num_text);
        deleteImg = (ImageView) findViewById(R.id.photo_delete_img);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCurrentPhoto();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager_image);
        setupPager();
        // With no list the pager shows no pages, and the counter and delete button keep their
        // layout state.
        if(photos==null){
            return;
        }
        // The counter is hidden for one photo. For more, it starts at the 1-based start index; for
        // example, index 2 of 5 shows 3/5.
        if(photos.size()==1){
            photoNumText.setVisibility(View.GONE);
        }else{
            photoNumText.setText((initialPosition + 1) + "/" + photos.size());
            photoNumText.setVisibility(View.VISIBLE );
        }
        deleteImg.setVisibility(fromImg?View.VISIBLE:View.GONE);
    }
}
