/*
 * Lets the user write a post while a counter shows its length against 150, attach images in a grid
 * and pick a topic, then publishes it through TopicApi. fromType, read from the launch intent,
 * selects a topic post (0), a post started with a photo list (1) or one started with a single file
 * (2). It changes the title, hint, message wording, publish type and whether a TopicChangedEvent
 * is posted. selectedImages mirrors the grid and ends with a placeholder item (null path, added
 * true) while fewer than nine images are chosen; tapping the placeholder opens the camera or
 * gallery. Child screens report back through onActivityResult with request codes 4 (gallery), 6
 * (camera), 8 (topic) and 10 (removed images).
 */
package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.TopicSelectedImgAdapter;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.TopicApi;
import com.ellelor.dongdong.dialog.CameraDialog;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.model.TopicChangedEvent;
import com.ellelor.dongdong.model.TopicSelectedImgInfo;
import com.ellelor.dongdong.model.TopicThemeInfo;
import com.ellelor.dongdong.utils.DensityUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布今日话题
 */
public class PublishTopicActivity extends BaseTitleActivity implements View.OnClickListener, TopicSelectedImgAdapter.OnImageActionListener {
    private EditText contentEdit;
    private TextView lengthText;
    private TopicSelectedImgAdapter pictureAdapter;
    /**
     * Grid contents in display order; every path that edits this list keeps the placeholder, when
     * present, as the last entry.
     */
    private List<TopicSelectedImgInfo> selectedImages;
    private TextView topicText;
    private String selectedTopic;
    private List<TopicThemeInfo> topicThemes;
    /**
     * Prevents SelectTopicActivity from opening twice, once from loadTopics and once from a tap on
     * the topic text; it is cleared when request 8 returns OK or cancelled.
     */
    private boolean isSelectingTopic = false;
    /**
     * 0 for a topic post, 1 for a photo list, 2 for a single file path; see the start methods.
     */
    private int fromType = 0;

    private static String EXTRA_FROM_TYPE = "FROM_TYPE";

    /**
     * Unchecked cast: the list elements are assumed to be PhotoInfo, and anything that is not a
     * List yields null.
     */
    private List<PhotoInfo> toPhotoList(Serializable obj) {
        if (obj == null) {
            return null;
        }

        if (obj instanceof List) {
            return (List<PhotoInfo>) obj;
        }

        return null;
    }

    /**
     * Opens with one image already attached; fromType 2 makes addIntentMedia read file_path.
     */
    public static void startWithFilePath(android.app.Activity from, String filePath, int requestCode) {
        Intent intent = new Intent(from, PublishTopicActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra(EXTRA_FROM_TYPE, 2);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * fromType 1 makes addIntentMedia read photo_list from the bundle.
     */
    public static void startWithPhotos(android.app.Activity from, ArrayList<PhotoInfo> photoInfos, int requestCode) {
        Intent intent = new Intent(from, PublishTopicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list", photoInfos);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_FROM_TYPE, 1);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without a request code, so the result set by setResultOk has no receiver in this
     * mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, 0);
        context.startActivity(intent);
    }

    private void removeSelectedImages(ArrayList<String> removedImages) {
        if (removedImages == null || removedImages.size() == 0) {
            return;
        }

        int itemCount = selectedImages.size();

        for (String removedPath : removedImages) {
            for (Iterator<TopicSelectedImgInfo> it = selectedImages.iterator(); it.hasNext(); ) {
                TopicSelectedImgInfo item = it.next();

                if (removedPath.endsWith(item.getImgUrl())) {
                    it.remove();
                    break;
                }
            }
        }

        boolean hasAddedItem = false;
        for (TopicSelectedImgInfo item : selectedImages) {
            if (item.isAdded()) {
                hasAddedItem = true;
                break;
            }
        }

        // The size before removal decides this. Nine items with no placeholder means the grid was
        // full, so a placeholder is added back. Example: with 9 images, removing 2 leaves 7 images
        // plus the placeholder.
        if (itemCount == 9 && !hasAddedItem) {
            TopicSelectedImgInfo info = new TopicSelectedImgInfo(null, true);
            selectedImages.add(info);
        }

        pictureAdapter.setItems(selectedImages);
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the trailing placeholder, appends the new photos, then adds the placeholder back only
     * if the total is under nine. Example: 3 images plus the placeholder, adding 2, goes to 3,
     * then 5, then 5 plus the placeholder, for 6 items.
     */
    private void addSelectedImages(List<PhotoInfo> photos) {
        int itemCount = selectedImages.size();
        if (itemCount > 0) {
            if (selectedImages.get(itemCount - 1).isAdded()) {
                selectedImages.remove(itemCount - 1);
            }
        }

        for (PhotoInfo photo : photos) {
            TopicSelectedImgInfo info = new TopicSelectedImgInfo(photo.getAbsolutePath(), false);
            selectedImages.add(info);
        }

        if (selectedImages.size() < 9) {
            TopicSelectedImgInfo info = new TopicSelectedImgInfo(null, true);
            selectedImages.add(info);
        }

        pictureAdapter.setItems(selectedImages);
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a map keyed file1, file2 and so on, skipping the placeholder. Keys are numbered only
     * for scaled files that exist, so the numbers stay contiguous. A null from ImageUtil aborts
     * the whole build with null, which onRightClick reports as a broken file; a grid holding only
     * the placeholder gives an empty map.
     */
    private Map<String, File> buildImageFiles(List<TopicSelectedImgInfo> images) {
        Map<String, File> imgMap = new HashMap<>();
        int idx = 0;
        for (TopicSelectedImgInfo image : images) {
            if (image.isAdded()) {
                continue;
            }

            File srcFile = new File(image.getImgUrl());
            File dstFile = ImageUtil.getScaledImageFileWithMD5(srcFile, FileUtil.getExtensionName(image.getImgUrl()));
            if (dstFile == null) {
                return null;
            }
            if (dstFile.exists()) {
                imgMap.put("file" + (++idx), dstFile);
            }
        }

        return imgMap;
    }

    private void initTitle() {
        setTitleText(getString(fromType == 0 ? R.string.today_topic : R.string.dynamic));
        setTitleColor(ContextCompat.getColor(this, R.color.mq_color_444444));
        setRightText(getString(R.string.publish_topic));
        setRightTextColor(ContextCompat.getColor(this, R.color.mq_main_color));
    }

    private void pickImages(@StringRes int titleId) {
        final PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = titleId;
        option.crop = false;
        option.multiSelect = true;

        CameraDialog dialog = new CameraDialog(this, R.style.CameraDialogStyle);
        dialog.setListener(new CameraDialog.CameraActionListener() {
            @Override
            public void onTakeFromCamera() {
                // The camera path asks for a single image and returns under request code 6.
                PickImageActivity.start(PublishTopicActivity.this, 6, 2, option.outputPath, false, 1, false, false, 0, 0);
            }

            @Override
            public void onTakeFromGallery() {
                // itemCount includes the placeholder, so 9 - count + 1 is the number of free
                // slots. Example: 3 images plus the placeholder give 9 - 4 + 1 = 6.
                PickImageActivity.start(PublishTopicActivity.this, 4, 1, option.outputPath, option.multiSelect, 9 - pictureAdapter.getItemCount() + 1, false, false, 0, 0, false);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Removes the first entry whose path equals the clicked one, then restores the placeholder if
     * the grid had been full, the same way removeSelectedImages does.
     */
    private void removeImage(TopicSelectedImgInfo info) {
        boolean hasAddedItem = false;
        int itemCount = selectedImages.size();
        for (Iterator<TopicSelectedImgInfo> it = selectedImages.iterator(); it.hasNext(); ) {
            TopicSelectedImgInfo item = it.next();
            if (item.getImgUrl().equals(info.getImgUrl())) {
                it.remove();
                break;
            }
        }

        for (TopicSelectedImgInfo info2 : selectedImages) {
            if (info2.isAdded()) {
                hasAddedItem = true;
                break;
            }
        }

        if (itemCount == 9 && !hasAddedItem) {
            TopicSelectedImgInfo addedInfo = new TopicSelectedImgInfo(null, true);
            selectedImages.add(addedInfo);
        }

        pictureAdapter.setItems(selectedImages);
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Returns -1 when the themes have not loaded, no topic is chosen or no theme title matches;
     * otherwise returns the id of the first matching title.
     */
    private int getTopicId(String topic) {
        if (topicThemes == null) {
            return -1;
        }

        if (TextUtils.isEmpty(topic)) {
            return -1;
        }

        for (TopicThemeInfo info : topicThemes) {
            if (info.getTitle().equals(topic)) {
                return info.getId();
            }
        }

        return -1;
    }

    /**
     * Fills the string resource's argument with the word for topic or the word for dynamic,
     * depending on fromType.
     */
    private String getTitleText(@StringRes int strId) {
        return getString(strId, getString(fromType == 0 ? R.string.topic : R.string.dynamic));
    }

    /**
     * Converts the dp spacing once. Each cell gets a third of it on both sides and the full amount
     * on top. Example: if dpToPx turns 9 dp into 18 px, cells get 6 px left and right and 18 px on
     * top.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration(int spacingDp) {
            spacing = DensityUtils.dpToPx(PublishTopicActivity.this, spacingDp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing / 3;
            outRect.bottom = 0;
            outRect.top = spacing;
            outRect.right = spacing / 3;
        }
    }

    /**
     * Runs after initViews, because addSelectedImages needs selectedImages and the adapter to
     * exist.
     */
    private void addIntentMedia() {
        if (fromType == 1) {
            List<PhotoInfo> photoInfos = toPhotoList(getIntent().getSerializableExtra("photo_list"));
            if (photoInfos != null && photoInfos.size() > 0) {
                addSelectedImages(photoInfos);

            }
        } else if (fromType == 2) {
            String filePath = getIntent().getStringExtra("file_path");
            if (!TextUtils.isEmpty(filePath)) {
                addImagePath(filePath);
            }
        }
    }

    private void initViews() {
        initTitle();

        contentEdit = (EditText) findViewById(R.id.topic_content_text);
        contentEdit.addTextChangedListener(getTextWatcher());
        contentEdit.setHint(fromType == 0 ? R.string.topic_hint : R.string.dynamic_hint);

        lengthText = (TextView) findViewById(R.id.topic_content_length_text);

        RecyclerView pictureList = (RecyclerView) findViewById(R.id.topic_pictures_recyclerView);
        // Four columns; auto-measure lets the grid size itself to its rows.
        pictureList.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        });
        pictureList.addItemDecoration(new SpacingItemDecoration(9));
        pictureAdapter = new TopicSelectedImgAdapter(this, this);
        pictureList.setAdapter(pictureAdapter);
        // The grid starts with only the placeholder, so the first tap opens the picker.
        selectedImages = new ArrayList<>();
        selectedImages.add(new TopicSelectedImgInfo(null, true));
        pictureAdapter.setItems(selectedImages);
        pictureAdapter.notifyDataSetChanged();

        topicText = (TextView) findViewById(R.id.selected_topic_text);
        topicText.setOnClickListener(this);
    }

    private void addImagePath(String path) {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setAbsolutePath(path);
        List<PhotoInfo> photoInfos = new ArrayList<>();
        photoInfos.add(photoInfo);
        addSelectedImages(photoInfos);
    }

    /**
     * On success the topic picker opens by itself, unless the user already opened it. A failure
     * leaves topicThemes null, so getTopicTitles passes null and getTopicId gives -1.
     */
    private void loadTopics() {
        TopicApi.getTopicThemes(new Callback<List<TopicThemeInfo>>() {
            @Override
            public void onSuccess(List<TopicThemeInfo> result) {
                topicThemes = result;

                if (!isSelectingTopic) {
                    SelectTopicActivity.start(PublishTopicActivity.this, getTopicTitles(), 8);
                    isSelectingTopic = true;
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private void setResultOk() {
        setResult(Activity.RESULT_OK, new Intent());
    }

    private void showCancelDialog() {
        HintDialog dialog = new HintDialog(this, getTitleText(R.string.cancel_publish_topic));
        // An effectively final alias that lets the anonymous listener dismiss the dialog.
        HintDialog finalDialog = dialog;
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                finalDialog.dismiss();
            }

            @Override
            public void onOk() {
                finalDialog.dismiss();
                finish();
            }
        });

        dialog.setCloseVisible(false);

        dialog.show();
    }

    /**
     * Returns null when the themes are missing or empty, so SelectTopicActivity may receive null.
     */
    private ArrayList<String> getTopicTitles() {
        if (topicThemes == null || topicThemes.size() == 0) {
            return null;
        }

        ArrayList<String> topics = new ArrayList<>();
        for (TopicThemeInfo info : topicThemes) {
            topics.add(info.getTitle());
        }

        return topics;
    }

    @Override
    protected void onTextChanged2(CharSequence s, int start, int before, int count) {
        // Shows the current length against 150; this method does not limit the input.
        String text = s.length() + "/150";
        lengthText.setText(text);
    }

    @Override
    public void onImageClick(int position) {
        selectedImages.clear();
        ArrayList<String> imageUrls = new ArrayList<>();
        for (TopicSelectedImgInfo info : pictureAdapter.getItems()) {
            selectedImages.add(info);
            if (!info.isAdded()) {
                imageUrls.add("file://" + info.getImgUrl());
            }
        }

        if (!selectedImages.get(position).isAdded()) {
            WatchPhotoActivity.startForResult(this, position, imageUrls, true);
        } else {
            pickImages(R.string.select_photos);
        }

    }

    @Override
    public void onRemoveClick(TopicSelectedImgInfo info) {
        removeImage(info);
    }

    @Override
    public void onRightClick() {
        String content = contentEdit.getText().toString();
        // Text is required; images and a topic are optional.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showSingleLineToast(this, getTitleText(R.string.topic_content_not_null));
            return;
        }

        Map<String, File> imgMap = null;
        if (selectedImages.size() > 0) {
            imgMap = buildImageFiles(selectedImages);
            if (imgMap == null) {
                ToastUtils.showToast(this, R.string.file_breakdown_desc);
                return;
            }
        }

        showProgress("");

        // The publish type is 0 for topic posts and 1 for the other two modes; without a topic the
        // id sent is -1 and the topic text is passed as it is.
        TopicApi.publishTopic(getTopicId(selectedTopic), selectedTopic, content, fromType == 0 ? 0 : 1, imgMap, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The progress dialog is dismissed first, then the activity is checked, because
                // the reply can arrive after it has been destroyed.
                dismissDialogs();

                if (isDestroyedCompatible()) {
                    return;
                }

                ToastUtils.showSingleLineToast(PublishTopicActivity.this, getTitleText(R.string.publish_topic_success));

                if (fromType == 0) {
                    // Only topic posts announce the change on the EventBus; every mode returns
                    // RESULT_OK and closes.
                    EventBus.getDefault().post(new TopicChangedEvent());
                }

                setResultOk();
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissDialogs();

                if (isDestroyedCompatible()) {
                    return;
                }

                ToastUtils.showSingleLineToast(PublishTopicActivity.this, getTitleText(R.string.publish_topic_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled topic pick is handled before the RESULT_OK check, so the guard flag is still
        // cleared.
        if (requestCode == 8 && resultCode == Activity.RESULT_CANCELED) {
            isSelectingTopic = false;
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (4 == requestCode) {
            addSelectedImages(PickerContract.getPhotos(data));
        } else if (6 == requestCode) {
            String photoPath = data.getStringExtra("file_path");
            addImagePath(photoPath);
        } else if (8 == requestCode) {
            isSelectingTopic = false;
            // An empty selection resets the label to the select-topic prompt instead of showing an
            // empty tag.
            selectedTopic = data.getStringExtra("SELECTED_TOPIC_TEXT");
            if (!TextUtils.isEmpty(selectedTopic)) {
                topicText.setText("#" + selectedTopic + "#");
            } else {
                topicText.setText(R.string.select_topic);
            }
        } else if (10 == requestCode) {
            // Request 10 returns the paths of the images that were removed.
            removeSelectedImages(data.getStringArrayListExtra("photos_list"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_topic_text) {
            if (!isSelectingTopic) {
                isSelectingTopic = true;
                SelectTopicActivity.start(this, getTopicTitles(), 8);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_topic);

        // Read before initViews, which already uses it for the title and the hint.
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);

        initViews();

        addIntentMedia();

        // Started last; its callback may open the topic picker once the themes arrive.
        loadTopics();
    }

    /**
     * Back navigation asks for confirmation, and the screen finishes only on the dialog's OK.
     */
    @Override
    public void goBack() {
        showCancelDialog();
    }
}
