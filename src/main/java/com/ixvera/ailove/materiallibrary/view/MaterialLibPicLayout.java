/*
 * Wraps one image view, inflated from a layout, that shows one material item. bindDetail gets the
 * image service from AxisService and loads the item's resized image URL, with a default material
 * drawable as placeholder.
 */
package com.ixvera.ailove.materiallibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vi.baseapi.service.image.IImageService;
import com.ixvera.ailove.R;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;

import app.axis.AxisService;

public class MaterialLibPicLayout extends RelativeLayout {
    private ImageView imageView;

    public MaterialLibPicLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialLibPicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLibPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.material_lib_pic_layout, this);
        imageView = findViewById(R.id.item_img);
    }

    /**
     * A null detail leaves the view unchanged, so any earlier image stays in place.
     */
    public void bindDetail(TuKuDetail detail) {
        if(detail != null){
            AxisService.factory.getService(IImageService.class).loadUrl(detail.img_resize,
                    imageView,
                    R.drawable.default_pic_material_library,
                    true,true,-1);

        }
    }
}
