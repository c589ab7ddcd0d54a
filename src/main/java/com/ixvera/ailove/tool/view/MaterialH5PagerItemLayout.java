/*
 * Pager page that shows one picture and an overlay. setPicture loads the image and shows the
 * overlay only when the picture can be selected.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.ImageSelectorUtil;

public class MaterialH5PagerItemLayout extends RelativeLayout {

    private SimpleDraweeView picView;
    private ImageView coverView;

    public MaterialH5PagerItemLayout(Context context) {
        this(context, null);
    }

    public MaterialH5PagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialH5PagerItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.material_h5_pageritem_layout, this);
        picView = findViewById(R.id.pic_sdv);
        coverView = findViewById(R.id.cover);
    }

    /**
     * The image loads on every call, even when the URL is unchanged.
     */
    public void setPicture(String picUrl, boolean canSelect) {
        ImageSelectorUtil.loadImage(picView, picUrl);
        coverView.setVisibility(canSelect ? VISIBLE : GONE);
    }
}
