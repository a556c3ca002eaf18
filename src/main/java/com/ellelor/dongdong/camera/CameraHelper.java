/*
 * Picks a camera backend once at construction from the running SDK level and forwards camera
 * count, opening and facing/orientation queries to it. getDisplayOrientation combines the
 * backend's sensor orientation with the screen's current rotation to give the preview rotation in
 * degrees.
 */
package com.ellelor.dongdong.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

/**
 * 打开摄像头辅助类
 */
public class CameraHelper {

    /**
     * Mutable holder filled in place by fillCameraInfo; facing uses the Camera.CameraInfo facing
     * constants and orientation is in degrees.
     */
    public static class CameraOrientation {
        public int facing;
        public int orientation;
    }

    public interface CameraApi {

        int getCameraCount();

        Camera openCamera(int cid);

        void fillCameraInfo(int cid, CameraOrientation info);
    }

    /**
     * Chosen once in the constructor and never replaced.
     */
    private final CameraApi cameraApi;

    public CameraHelper(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraApi = new ModernCameraApi();
        } else {
            cameraApi = new LegacyCameraApi(context);
        }
    }

    /**
     * 返回当前系统可用的摄像头个数
     * @return int 可用的摄像头个数
     */
    public int getCameraCount() {
        return cameraApi.getCameraCount();
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        // A rotation outside the four listed cases leaves degrees at 0.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int rotate;
        final CameraOrientation info = new CameraOrientation();
        fillCameraInfo(cameraId, info);
        // The screen rotation is added for a front camera and subtracted for any other facing,
        // with 360 added so the value stays non-negative before the modulo. Example: a back sensor
        // at 90 with the screen at 90 gives 90-90+360=360, then 0; a front sensor at 270 with the
        // screen at 180 gives 450, then 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotate = info.orientation + degrees;
        } else {
            rotate = info.orientation - degrees + 360;
        }
        rotate %= 360;
        return rotate;
    }

    public Camera openCamera(int cameraId) {
        return cameraApi.openCamera(cameraId);
    }

    public void fillCameraInfo(int cameraId, CameraOrientation info) {
        cameraApi.fillCameraInfo(cameraId, info);
    }
}
