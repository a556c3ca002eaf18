/*
 * Backend for API 9 and later that passes count, open and info queries straight to the
 * multi-camera android.hardware.Camera calls, addressing cameras by id.
 */
package com.ellelor.dongdong.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

/**
 * the {@link android.hardware.Camera} API since 2.3 new API.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ModernCameraApi implements CameraHelper.CameraApi {

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cid) {
        return Camera.open(cid);
    }

    @Override
    public void fillCameraInfo(int cid, CameraHelper.CameraOrientation info) {
        // Only facing and orientation are copied from the platform info into the caller's holder.
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cid, cameraInfo);
        info.facing = cameraInfo.facing;
        info.orientation = cameraInfo.orientation;
    }
}
