/*
 * Shows a user's dynamics in a list fragment and, on the signed-in user's own page, lets them
 * publish new ones. start passes the user as a serializable extra, which onCreate reads. The title
 * and right icon depend on whether that user is the current account. Tapping the icon opens a
 * popup with video, camera and album entries. The album and camera pickers return through
 * onActivityResult, which forwards the photos or file path to PublishTopicActivity, and that
 * activity's result in turn refreshes the fragment.
 */
package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.fragment.DynamicListFragment;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.CommonUtils;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Extra key shared by start and onCreate.
     */
    private static String USER_INFO_KEY = "USER_INFO";
    /**
     * Kept so that a successful publish result can call refresh on it.
     */
    private DynamicListFragment dynamicFragment;
    private DDUserInfo userInfo;

    public static void start(Context context, DDUserInfo userInfo){
        Intent intent = new Intent(context,DynamicActivity.class);
        intent.putExtra(USER_INFO_KEY,userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // The extra must be present, because userInfo is dereferenced right away and again in
        // onRightClick.
        userInfo = (DDUserInfo) getIntent().getSerializableExtra(USER_INFO_KEY);
        String title = null;
        if(CommonUtils.isCurrentAccount(userInfo.getAccid())){
            setRightIcon(R.drawable.add_dynamic_icon);
            title = getString(R.string.my_dynamic);
        }else {
            // Other users' pages use their nickname, falling back to "TA" when it is null or
            // empty.
            title = getString(R.string.other_dynamic,!TextUtils.isEmpty(userInfo.getNickName())?userInfo.getNickName():"TA");
        }
        setTitleText(title);
        addDynamicFragment();
    }

    private void addDynamicFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        dynamicFragment = new DynamicListFragment();
        dynamicFragment.loadDynamics(userInfo);
        transaction.add(R.id.container,dynamicFragment);
        transaction.commit();
    }

    private void dismissMorePopup() {
        // The field is cleared only when the popup was showing. A popup already dismissed by an
        // outside touch stays referenced until the next call.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    private PopupWindow morePopup;

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showMorePopup() {
        // Closes any earlier popup so that only one is open at a time.
        dismissMorePopup();
        View popupView = LayoutInflater.from(this).inflate(R.layout.dynamic_more_layout, null);
        morePopup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupView.measure(0, 0); //Important. Otherwise the getMeasuredWidth returns 0
        int width = popupView.getMeasuredWidth();

        int[] location = new int[2];
        getRightImage().getLocationOnScreen(location);

        popupView.findViewById(R.id.more_video).setOnClickListener(this);
        popupView.findViewById(R.id.more_camera).setOnClickListener(this);
        popupView.findViewById(R.id.more_album).setOnClickListener(this);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        // Centres the popup horizontally on the right icon and places it 24 px below the icon's
        // vertical centre. For example, with the icon at (1000, 50), 80 px wide and high, and a
        // popup 200 px wide: x = 1000 + 40 - 100 = 940 and y = 50 + 40 + 24 = 114.
        morePopup.showAtLocation(getRightImage(), Gravity.NO_GRAVITY, location[0] + getRightImage().getWidth() / 2 - width / 2, location[1] + getRightImage().getHeight() / 2 + 24);
    }

    private void pickPhotos() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.select_photos;
        option.crop = false;
        boolean multiSelect = true;
        option.multiSelect = multiSelect;
        // Request code 4 routes the result to the album branch of onActivityResult.
        PickImageActivity.start(this, 4, 1, option.outputPath, multiSelect, 9, false, false, 0, 0, false);
    }

    private void pickCamera() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.select_photos;
        option.crop = false;
        // Request code 6 routes the result to the camera branch of onActivityResult.
        PickImageActivity.start(this, 6, 2, option.outputPath, false, 1, false, false, 0, 0);
    }

    @Override
    protected void onRightClick(){
        // Rechecked here so that tapping the right icon area on another user's page does nothing.
        if(CommonUtils.isCurrentAccount(userInfo.getAccid())){
            showMorePopup();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 4: album, 6: camera, 8: publish topic
        if(4 == requestCode){
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            if(photos == null){
                return;
            }
            if(photos.size() == 0){
                return;
            }
            // A null or empty selection has already returned. The photos are copied into an
            // ArrayList, and publishing starts with request code 8 so that its result refreshes
            // the list.
            PublishTopicActivity.startWithPhotos(this,new ArrayList<PhotoInfo>(photos),8);
        }else if(6 == requestCode){
            // The camera picker hands back a single path under "file_path". An empty path starts
            // nothing.
            String filePath = data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(filePath)) {
                PublishTopicActivity.startWithFilePath(this,filePath,8);
            }
        }else if(8 == requestCode){
                if(dynamicFragment!=null){
                    dynamicFragment.refresh();
                }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap on a popup entry closes the popup before acting.
        dismissMorePopup();
        if (v.getId() == R.id.more_video) {
            SmallVideoRecordActivity.start(this);
        } else if (v.getId() == R.id.more_album) {
            pickPhotos();
        } else if (v.getId() == R.id.more_camera) {
            pickCamera();
        }
    }
}
