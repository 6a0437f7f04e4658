// Stand-in for the live player SDK's camera loader: opens the camera through
// android.hardware.Camera and previews into nothing (no renderer on this host).
package com.zaltatro.common.player.liveplayer;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

/**
 * setUpCamera reopens the camera with the stored preview size, so call setPreviewSize first;
 * switchCamera wraps to the next id, 1 of 2 becoming 0.
 */
public class CameraLoader {
    private final CameraHelper helper;
    private int cameraId;
    private int width;
    private int height;
    private Camera camera;

    public CameraLoader(int cameraId, Activity activity, CameraHelper helper, CameraView view) {
        this.cameraId = cameraId;
        this.helper = helper;
    }

    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setUpCamera() {
        releaseCamera();
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
    }

    public List<Camera.Size> getSupportPrevideSizes() {
        return camera == null ? null : camera.getParameters().getSupportedPreviewSizes();
    }

    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            cameraId = (cameraId + 1) % count;
            setUpCamera();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
