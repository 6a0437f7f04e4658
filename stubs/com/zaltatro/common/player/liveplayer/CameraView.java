// Stand-in for the live player SDK's camera preview view (a GL renderer that cannot run on this
// host): it keeps its target surface and whether rendering is paused.
package com.zaltatro.common.player.liveplayer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

public class CameraView {
    private final PlayController player;
    private final boolean useOpenGl;
    private Object surface;
    private boolean paused;

    public CameraView(Activity activity, PlayController player, boolean useOpenGl) {
        this.player = player;
        this.useOpenGl = useOpenGl;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        surface = view;
    }

    public void setSurfaceView(SurfaceView view) {
        surface = view;
    }

    public void pauseRender() {
        paused = true;
    }

    public void requestRender() {
        paused = false;
    }
}
