// Stand-in for the live player SDK's camera helper: finds the front camera through
// android.hardware.Camera.
package com.zaltatro.common.player.liveplayer;

import android.app.Activity;
import android.hardware.Camera;

public class CameraHelper {

    public CameraHelper(Activity activity) {
    }

    /**
     * The id of the first front camera, or -1 when there is none.
     */
    public int hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
