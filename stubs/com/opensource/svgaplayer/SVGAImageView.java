// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): SVGAImageView. It shows the first
// frame of its SVGADrawable; start/stop keep the playing state and show or clear that frame (no
// animation is rendered).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = getDrawable() instanceof SVGADrawable;
        setCleared(false);
    }

    /** Stops and clears the shown frame (the library's default clearsAfterStop). */
    public void stopAnimation() {
        stopAnimation(true);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            setCleared(true);
        }
    }

    private void setCleared(boolean cleared) {
        if (getDrawable() instanceof SVGADrawable) {
            ((SVGADrawable) getDrawable()).cleared = cleared;
            invalidate();
        }
    }
}
