/*
 * ImageView that logs attach and detach and, when drawing throws, logs its id, an attached data
 * object and three levels of parents before rethrowing. The tag joins the class simple name and
 * the hash code so that log lines from separate instances can be told apart.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class WrapImageView extends ImageView {

    private String tag = "";
    /**
     * Only read by the draw-failure log; set it through setData.
     */
    private Object data;

    public WrapImageView(Context context) {
        super(context);
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    public WrapImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tag = getClass().getSimpleName() + "#" + hashCode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MLog.info(tag, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info(tag, "onDetachedFromWindow: ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            MLog.error(tag, "Draw Exception: Id: %d , Data: %s", getId(), String.valueOf(data));
            ViewGroup parent = (ViewGroup) getParent();

            ViewGroup parent2 = null;

            // Each step up stops at null, so a shallow or detached view still produces the log
            // line.
            if (parent != null) {
                parent2 = (ViewGroup) parent.getParent();
            }

            ViewGroup parent3 = null;
            if (parent2 != null) {
                parent3 = (ViewGroup) parent2.getParent();
            }

            MLog.error(tag, "Parent Layout: %s -> %s -> %s", parent, parent2, parent3);
            // Rethrows the same throwable so the failure still reaches the caller; Java's precise
            // rethrow allows this because the try block throws no checked exceptions.
            throw e;
        }
    }

    public void setData(Object data) {
        this.data = data;
    }
}
