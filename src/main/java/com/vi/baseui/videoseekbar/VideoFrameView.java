/*
 * Shows a horizontal strip of image views, one per frame file path, each given an equal share of
 * the width. setFrameFiles copies the paths, grows or shrinks the children to match their count,
 * then loads each file into the child at the same index through the image service. The
 * height-to-width ratio comes from the frame_hw_ratio attribute and is passed to each child when
 * it is created.
 */
package com.vi.baseui.videoseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.axis.AxisService;
import com.vi.baseapi.service.image.IImageService;
import com.vi.baseui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFrameView extends LinearLayout {

    private List<String> frameFiles = new ArrayList<>();

    /**
     * Defaults to 1.5 when the layout does not set frame_hw_ratio; the constructor reads it before
     * any child exists.
     */
    private float frameHwRatio = 1.5f;
    public VideoFrameView(Context context) {
        this(context, null);
    }

    /**
     * Expects updateFrameViews to have run first, so child i exists for file i; each path is
     * turned into a file URI before loading.
     */
    private void loadFrameImages(){
        for(int i=0;i<frameFiles.size();i++){
            String url = Uri.fromFile(new File(frameFiles.get(i))).toString();
            AxisService.factory.getService(IImageService.class).loadUrl(url,
                    (ImageView)getChildAt(i),0,true,false,-1);
        }
    }

    private void updateFrameViews(){
        // Starts at the current child count so existing views are reused; for example, 3 children
        // and 5 files adds 2 views at indexes 3 and 4.
        for(int i = getChildCount();i<frameFiles.size();i++){
            DynamicHeightImageView iv = new DynamicHeightImageView(getContext());
            iv.setHeightRatio(frameHwRatio);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
            lp.gravity= Gravity.CENTER_VERTICAL;
            addView(iv,lp);
        }
        // Removes from the end; for example, 5 children and 2 files removes indexes 4, 3 and 2 in
        // that order.
        for(int i=getChildCount();i>frameFiles.size();i--){
            removeViewAt(i-1);
        }
    }

    public void setFrameFiles(List<String> frameFiles) {
        // A list with the same paths in the same order skips both the relayout and the reload.
        if(this.frameFiles.equals(frameFiles)){
            return;
        }
        // The paths are copied into this view's own list, so later changes to the caller's list do
        // not affect it.
        this.frameFiles.clear();
        this.frameFiles.addAll(frameFiles);
        updateFrameViews();
        loadFrameImages();
    }

    public VideoFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameView);
        frameHwRatio = typedArray.getFloat(R.styleable.VideoFrameView_frame_hw_ratio, frameHwRatio);
        typedArray.recycle();
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
