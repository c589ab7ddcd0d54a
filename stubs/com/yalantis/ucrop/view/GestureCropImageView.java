/* Stand-in for uCrop (com.yalantis:ucrop, not served): the image under the crop frame, moved and
 * scaled by drag and pinch gestures through its image matrix. */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureCropImageView extends AppCompatImageView {
    private ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                android.graphics.Matrix m = new android.graphics.Matrix(getImageMatrix());
                m.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(m);
                return true;
            }
        });
    }

    protected void processStyledAttributes(TypedArray a) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                android.graphics.Matrix m = new android.graphics.Matrix(getImageMatrix());
                m.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(m);
            }
            mLastX = event.getX();
            mLastY = event.getY();
        }
        return true;
    }
}
