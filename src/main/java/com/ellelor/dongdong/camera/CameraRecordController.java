/*
 * Drives a camera preview through a GPUImage filter group that applies a beauty filter and feeds a
 * movie writer, so filtered frames can be recorded to a file. setupGpuImage must run first,
 * because setUpCamera, releaseCamera and the recording calls use the GPUImage and writer it
 * creates. setUpCamera opens a camera and sets its focus, a preview size near 1280x720 and NV21
 * format, then hands it to GPUImage with the computed rotation. releaseCamera undoes this, and
 * switchToNextCamera cycles the camera id stored in AvChatController.
 */
package com.ellelor.dongdong.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.filter.BeautyFilter;
import com.ellelor.dongdong.home.AvChatController;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;

public class CameraRecordController {

    private Activity activity;
    /**
     * Non-null only between a successful setUpCamera and releaseCamera; both synchronized methods
     * test it, so setup runs at most once until the next release.
     */
    private Camera camera;
    private GPUImage gpuImage;
    private CameraHelper cameraHelper;
    private GPUImageMovieWriter movieWriter;
    private GLSurfaceView glSurfaceView;

    public CameraRecordController(Activity activity) {
        this.activity = activity;
        cameraHelper = new CameraHelper(this.activity);
    }

    /**
     * Prefers sizes whose width/height ratio is within 0.1 of the target ratio and, among those,
     * the one with the closest height; ties keep the earlier size. Example for 1280x720 (ratio
     * about 1.778): 640x480 (1.333) is skipped, 1920x1080 is 360 off in height and 1280x720 is 0
     * off, so 1280x720 wins.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> previewSizes, int tagetWidth, int targetHeight) {
        final double ASPECT_TOLERANCE = 0.1; //16:9 9/16=0.5625 3/4=0.75
        Camera.Size optimalSize = null;

        double targetRatio = (double) tagetWidth / targetHeight;
        if (previewSizes == null) return null;

        double minDiff = Double.MAX_VALUE;
        double targetHeightDiff = Double.MAX_VALUE;

        for (Camera.Size size : previewSizes) {
            if (Math.abs(((double) size.width / size.height) - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < targetHeightDiff) {
                optimalSize = size;
                targetHeightDiff = Math.abs(size.height - targetHeight);
            }
        }

        // No size matched the ratio, so fall back to the closest height regardless of ratio; null
        // comes back only for a null or empty list.
        if (optimalSize == null) {
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    public void setupGpuImage(GLSurfaceView glSurfaceView) {
        gpuImage = new GPUImage(activity);
        gpuImage.setGLSurfaceView(glSurfaceView);
        this.glSurfaceView = glSurfaceView;
        GPUImageFilterGroup filter = new GPUImageFilterGroup();
        // The group runs the beauty filter with offset 1 before the writer, so the recording
        // captures the filtered frames.
        filter.addFilter(new BeautyFilter(1));
        movieWriter = new GPUImageMovieWriter();
        filter.addFilter(movieWriter);
        gpuImage.setFilter(filter);

    }

    public void startRecording(String videoPath, boolean include) {
        movieWriter.startRecording(videoPath, include);
    }

    public boolean openCurrentCamera() {
        // Returns false without touching the camera while AvChatController reports a valid chat or
        // an ongoing call; otherwise it selects camera id 1 before setup.
        if (AvChatController.getInstance().isChatValid() || AvChatController.getInstance().isInCall()) {
            return false;
        }

        AvChatController.getInstance().setCameraId(1);

        return setUpCamera(AvChatController.getInstance().getCameraId());
    }

    public synchronized boolean setUpCamera(int cameraId) {
        if (camera == null) {
            // acquireCamera returns null when opening throws, which makes setup report false.
            camera = acquireCamera(cameraId);
            if (camera == null) {
                return false;
            }

            Logger.d("setUpCameraIfNeeded mCameraInstance:" + camera);
            Camera.Parameters params = camera.getParameters();
            List<String> supportFlash = params.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it among its focus modes.
            if (supportFlash.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            Camera.Size size = chooseBestPreviewSize(params.getSupportedPreviewSizes(), 1280, 720);
            // With no usable preview size, the camera just opened is released again and the user
            // sees a toast.
            if (size == null) {
                Toast.makeText(activity, R.string.no_right_resolution, Toast.LENGTH_SHORT).show();
                releaseCamera();
                return false;
            }

            Logger.d("size width" + size.width + " size height " + size.height);
            params.setPreviewSize(size.width, size.height);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            // Angle and facing are read for the id stored in AvChatController; both callers in
            // this class pass that same id as cameraId.
            int angle = cameraHelper.getDisplayOrientation(activity, AvChatController.getInstance().getCameraId());
            CameraHelper.CameraOrientation info = new CameraHelper.CameraOrientation();
            cameraHelper.fillCameraInfo(AvChatController.getInstance().getCameraId(), info);
            boolean isGapFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImage.setUpCamera(camera, angle, isGapFrontCamera, false);
        }
        return true;
    }

    public Camera acquireCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = cameraHelper.openCamera(cameraId);
        } catch (Exception e) {
            Logger.d("getCameraInstance Exception");
        }
        return camera;
    }

    /**
     * Stops the writer first, then detaches the preview callback and clears GPUImage's image
     * before releasing the camera; with no camera open it only stops the writer.
     */
    public synchronized void releaseCamera() {
        movieWriter.stopRecording();
        if (camera != null) {
            Logger.d("releaseCamera....");
            camera.setPreviewCallback(null);
            gpuImage.deleteImage();
            camera.release();
            camera = null;
        }
    }

    public void switchToNextCamera() {
        releaseCamera();
        // Advances to the next id modulo the camera count, e.g. with 2 cameras id 1 becomes 0 and
        // id 0 becomes 1; setUpCamera's result is ignored here.
        AvChatController.getInstance().setCameraId((AvChatController.getInstance().getCameraId() + 1) % cameraHelper.getCameraCount());
        setUpCamera(AvChatController.getInstance().getCameraId());
    }

    public void stopRecording() {
        movieWriter.stopRecording();
    }

    /**
     * resume and pause pass the host's lifecycle on to the GL surface given to setupGpuImage.
     */
    public void resume() {
        glSurfaceView.onResume();
    }

    public void pause() {
        glSurfaceView.onPause();
    }
}
