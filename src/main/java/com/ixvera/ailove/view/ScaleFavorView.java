/*
 * Image view that shows one of two background drawables depending on a favored flag. Package-level
 * static accessors expose its state and resource ids to other classes in the package.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleFavorView extends ImageView {
    private boolean animating = false;
    private boolean favored = false;
    private int favorResId, unFavorResId;

    /**
     * Both resource ids must be set before this is called, because an unset id stays 0 and
     * getDrawable cannot resolve it.
     */
    public void setFavor(boolean favor) {
        this.favored = favor;
        // Only the background changes; the image drawable is left alone.
        setBackgroundDrawable(getResources().getDrawable(favor ? favorResId : unFavorResId));
    }

    public ScaleFavorView(Context context) {
        this(context, null);
    }

    public ScaleFavorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFavorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setFavorResId(int favorResId) {
        this.favorResId = favorResId;
    }

    public void setUnFavorResId(int unFavorResId) {
        this.unFavorResId = unFavorResId;
    }

    // Read and set by the animation listeners.
    static void setAnimating(ScaleFavorView view, boolean animating) {
        view.animating = animating;
    }

    static boolean isFavored(ScaleFavorView view) {
        return view.favored;
    }

    static int getFavorResId(ScaleFavorView view) {
        return view.favorResId;
    }

    static int getUnFavorResId(ScaleFavorView view) {
        return view.unFavorResId;
    }
}
