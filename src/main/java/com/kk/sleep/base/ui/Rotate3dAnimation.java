/*
 * Turns a view about its vertical axis with a Camera-based 3D rotation around a given pivot over a
 * set duration. needFlip chooses the direction of the turn.
 */
package com.kk.sleep.base.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private float pivotX, pivotY;
	private Camera camera;
	private  boolean reverse;

	public Rotate3dAnimation(float pivotX, float pivotY,boolean needFlip,long duration) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = needFlip;
		setDuration(duration);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here rather than in the constructor, so applyTransformation depends on
		// initialize having run.
		camera = new Camera();
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		final Camera camera = this.camera;

		float startDegress = 0f;
		float endDegress = 0f;
		if(!reverse)
		{
			startDegress = 0;
			endDegress = 180;
		}else{
			if(reverse)
			{
				startDegress = 360f;
				endDegress = 180f;
			}else{
				startDegress = 0;
				endDegress = 0;
			}			
		}
		float curDegress = (endDegress - startDegress) * interpolatedTime + startDegress;
		
		
		final float centerX = this.pivotX;
		final float centerY = this.pivotY;

		// Past the midpoint the angle is shifted by 180. Without reverse, t=0.25 gives 45, and
		// t=0.75 gives 135-180=-45, ending at 0 when t=1.
		int temp = interpolatedTime>0.5f?1:0;
		if(temp>0){
			curDegress = curDegress - 180f;
		}
		// Depth rises from 0 at both ends to 100 at t=0.5, moving the view away from the camera
		// mid-turn.
		float depth = (0.5f - Math.abs((interpolatedTime - 0.5f))) * 200;
		camera.save();
		camera.translate(0f, 0f, depth);
        camera.rotateY(curDegress);
        camera.getMatrix(matrix);
        camera.restore();
		// Moves the pivot to the origin before the rotation and back afterwards, so the view turns
		// around (pivotX, pivotY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
