/*
 * Image view whose measured height follows its width: after the normal measure pass, a nonzero
 * ratio replaces the height with ratio times the size in the width spec.
 */
package com.quaterex.sdk.adhub.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioBasedWidthImageView extends ImageView {

    private float aspectRatio;

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatioBasedWidthImageView(Context context) {
        super(context);
    }

    public AspectRatioBasedWidthImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The tolerance treats values within 0.0001 of zero, including the default 0, as unset, so
        // the parent's measurement stands. For example, ratio 0.5 with a width spec size of 400
        // gives height 200. The spec's size is used whatever its mode.
        if (Math.abs(aspectRatio) > 0.0001) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (aspectRatio * width);
            setMeasuredDimension(width, height);
        }
    }
}
