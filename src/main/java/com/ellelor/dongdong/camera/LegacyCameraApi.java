/*
 * Backend for devices below API 9 that can only open the default camera, so it ignores the camera
 * id everywhere and reports fixed camera info.
 */
package com.ellelor.dongdong.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * the {@link android.hardware.Camera} in legacy API (before API 9).
 */
public class LegacyCameraApi implements CameraHelper.CameraApi {

    private final Context context;

    public LegacyCameraApi(Context context) {
        this.context = context;
    }

    private boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public int getCameraCount() {
        // One camera when the package manager lists the camera feature, none otherwise.
        return hasCamera() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cid) {
        return Camera.open();
    }

    @Override
    public void fillCameraInfo(int cid, CameraHelper.CameraOrientation info) {
        // Every id is reported as a back camera mounted at 90 degrees.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }
}
