/*
 * Row with an image and a title, inflated from its layout; it holds references to both child
 * views, and none of the shown code sets their content.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;

public class MaterialImgTitleView extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView titleView;

    public MaterialImgTitleView(Context context) {
        this(context, null);
    }

    public MaterialImgTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_img_title_layout, this);

        imageView = findViewById(R.id.img_sdv);
        titleView = findViewById(R.id.title_tv);
    }

}
