/*
 * Animation that turns a view about its vertical centre line by an angle interpolated between two
 * fields, which gives a card-flip effect. initialize must run before applyTransformation, because
 * it records the view size and creates the Camera that the transform uses.
 */
package com.mivirio.iknow.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

public final class FlipAnimation extends Animation {

    public int viewHeight;
    public int viewWidth;
    public int startAngle;
    public int endAngle;

    public Camera camera;

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, @NonNull Transformation t) {

        // Linear blend of the two angles: start 0, end 180 and time 0.5 give 90 degrees.
        float angle = (this.endAngle - this.startAngle) * interpolatedTime + this.startAngle;

        Camera camera = this.camera;
        camera.save();
        camera.rotateY(angle);

        Matrix matrix = t.getMatrix();
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the origin to the centre before the rotation and back after it makes the turn
        // pivot on the middle. Integer halving gives 50 for a width of 101.
        matrix.preTranslate((float) (-this.viewWidth / 2), (float) (-this.viewHeight / 2));
        matrix.postTranslate((float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        this.viewWidth = width;
        this.viewHeight = height;
        this.camera = new Camera();
    }
}
