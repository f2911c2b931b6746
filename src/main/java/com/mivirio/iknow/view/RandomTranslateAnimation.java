/*
 * Animation that moves a view to one random spot inside its parent, keeping an 8 dp margin from
 * the edges. The spot is chosen once in initialize, and applyTransformation applies the full
 * offset on every frame, whatever the time.
 */
package com.mivirio.iknow.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

import com.mivirio.iknow.utils.DensityUtils;

public final class RandomTranslateAnimation extends Animation {

    public float offsetX;
    public float offsetY;
    public float margin;

    @Override
    public final void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
        Matrix matrix = t.getMatrix();
        matrix.postTranslate(this.offsetX, this.offsetY);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        this.margin = DensityUtils.density * 8F;
        float offsetMaxX = (float)parentWidth - this.margin;
        // The offset lies in [margin, parentWidth - margin - width). For example, parent 1000,
        // width 200 and density 2 give a margin of 16 and a range from 16 up to 784.
        this.offsetX = (float)(Math.random() * (double)(offsetMaxX - this.margin - (float)width) + (double)this.margin);

        float offsetMaxY = (float)parentHeight - this.margin;
        this.offsetY = (float)(Math.random() * (double)(offsetMaxY - this.margin - (float)height) + (double)this.margin);
    }
}
