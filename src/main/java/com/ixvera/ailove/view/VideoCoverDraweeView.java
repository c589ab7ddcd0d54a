/*
 * Fresco SimpleDraweeView that can paint an extra drawable, at its intrinsic size, centered over
 * the loaded image. The drawable is painted only while showCoverImage is true. Every constructor
 * calls init, an empty hook for subclasses.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

public class VideoCoverDraweeView extends SimpleDraweeView {

    protected Drawable coverDrawable;

    protected boolean showCoverImage;


    public VideoCoverDraweeView(Context context) {
        super(context);
        init();
    }

    public VideoCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoCoverDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init(){

    }

    public void setCoverDrawable(Drawable coverDrawable){
        this.coverDrawable=coverDrawable;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The cover is drawn after super.onDraw so that it sits on top of the image; neither
        // setter invalidates the view, so changes appear on the next redraw.
        if(showCoverImage ){
            if(coverDrawable!=null){
                int halfCoverWidth = coverDrawable.getIntrinsicWidth()/2;
                int halfCoverHeight = coverDrawable.getIntrinsicHeight()/2;
                // Example: a 200×100 view with a 40×40 cover gives left 80 and top 30, so the
                // bounds are (80, 30, 120, 70).
                int left = getWidth()/2 - halfCoverWidth;
                int top = getHeight()/2 - halfCoverHeight;
                coverDrawable.setBounds(left,top,left+coverDrawable.getIntrinsicWidth(),top+coverDrawable.getIntrinsicHeight());
                coverDrawable.draw(canvas);
            }
        }
    }

    public void setShowCoverImage(boolean showCoverImage){
        this.showCoverImage=showCoverImage;
    }

}
