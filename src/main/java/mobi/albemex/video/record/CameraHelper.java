package mobi.albemex.video.record;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 摄像头工具：按朝向查找摄像头id、打开摄像头、计算预览和录制的旋转角度
 */
public class CameraHelper {

    /**
     * Returns the id of the first camera facing that way (Camera.CameraInfo.CAMERA_FACING_BACK = 0,
     * CAMERA_FACING_FRONT = 1), or -1 when there is none.
     */
    public int getCameraId(int facing) {
        int n_count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n_count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    public boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Null when the camera is missing or taken by another app.
     */
    public Camera openCamera(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (Throwable e) {
            return null;
        }
    }

    public Camera openDefaultCamera() {
        try {
            return Camera.open();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The preview rotation for setDisplayOrientation: the sensor orientation against the display
     * rotation, mirrored for a front camera.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees(activity);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * The rotation stored in the recorded file (MediaRecorder.setOrientationHint), for the
     * portrait screen the recorder is shown on.
     */
    public int getVideoOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private static int getDisplayDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
