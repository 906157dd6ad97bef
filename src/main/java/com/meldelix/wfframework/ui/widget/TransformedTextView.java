package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.meldelix.gamelist.StyleableResources;

/**
 * TextView that draws its content rotated around its center.
 */
public class TransformedTextView extends TextView {
    /**
     * Angle in degrees by which the text is rotated.
     */
    private float rotationAngle;

    public TransformedTextView(Context context) {
        super(context);
    }

    /**
     * Other constructors without attributes leave the angle at 0.
     */
    public TransformedTextView(Context context, float angle) {
        super(context);
        this.rotationAngle = angle;
    }

    public TransformedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTransformationAttributes(context, attrs);
    }

    public TransformedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyTransformationAttributes(context, attrs);
    }

    private void applyTransformationAttributes(Context context, AttributeSet attrs) {
        TypedArray textViewAttrs = context.obtainStyledAttributes(attrs, StyleableResources.TextViewTransformation);

        // A missing attribute means no rotation.
        this.rotationAngle = textViewAttrs.getFloat(0, 0);
        textViewAttrs.recycle();
    }

    /**
     * Set the rotation angle to rotate the text dynamically
     * @param angle rotation in degrees
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        // Redraws with the new angle. Measurement is unaffected, so rotated text may reach past
        // the view bounds.
        invalidate();
    }

    @Override
    protected void onDraw (Canvas canvas) {
        // Must pair with restore so the rotation does not leak into later drawing on this canvas.
        canvas.save();
        // Center the text by shifting the center of rotation to the center of the View.
        canvas.rotate(rotationAngle, getWidth()/2, getHeight()/2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
