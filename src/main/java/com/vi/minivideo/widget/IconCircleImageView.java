/*
 * A frame layout that inflates a circular image plus a small identify badge, reads optional XML
 * attributes for badge visibility, default images, badge margins and badge size, and applies them
 * once in init. Later badge images are loaded through the image service from a URL or a drawable
 * resource, and an empty URL or zero resource hides the badge instead. The margin and size setters
 * act on the badge only, never on the circular image.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.axis.AxisService;
import com.vi.baseapi.service.image.IImageService;
import com.vi.minivideo.main.R;
import com.vi.minivideo.utils.ImageViewLayoutUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

/**
 * 圆形图片类控件
 *
 */
public class IconCircleImageView extends FrameLayout {

    public final int defaultSize = 50;
    private CircleImageView circleImage;
    private ImageView identifyView;
    private IImageService imageService;

    //部分属性值记录
    private boolean showV = false;
    /**
     * A resource id of 0 here and below means the attribute was not given, and init then leaves
     * that image untouched.
     */
    private int defaultVResId = 0;
    private int defaultImageResId = 0;
    private float marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;
    private float width = 0, height = 0;
    private boolean iconBitmap = false;

    public IconCircleImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views become children of this layout, and the
        // returned view is this layout, so the lookups below search it.
        View v = inflater.inflate(R.layout.layout_icon_circleimageview, this, true);

        circleImage = v.findViewById(R.id.civ_icon);
        identifyView = v.findViewById(R.id.iv_identify);

        // The one-argument constructor passes null, so the badge stays hidden, no images are set,
        // and margins and size stay 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            showV = typedArray.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultVResId = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultV, 0);
            defaultImageResId = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultImageView, 0);
            // getDimension returns pixels as a float; the later int cast truncates, so 4.5px
            // becomes 4.
            marginLeft = typedArray.getDimension(R.styleable.IconCircleImageView_marginLeft, 0);
            marginRight = typedArray.getDimension(R.styleable.IconCircleImageView_marginRight, 0);
            marginTop = typedArray.getDimension(R.styleable.IconCircleImageView_marginTop, 0);
            marginBottom = typedArray.getDimension(R.styleable.IconCircleImageView_marginBottom, 0);
            width = typedArray.getDimension(R.styleable.IconCircleImageView_width, 0);
            height = typedArray.getDimension(R.styleable.IconCircleImageView_height, 0);
            // Recycled once every value has been read, since the typed array must not be used
            // after this.
            typedArray.recycle();
        }


        //VIew相关初始化
        if (defaultVResId != 0) {
            identifyView.setImageResource(defaultVResId);
        }
        if (showV) {
            identifyView.setVisibility(VISIBLE);
        } else {
            identifyView.setVisibility(GONE);
        }
        if (defaultImageResId != 0) {
            circleImage.setImageResource(defaultImageResId);
        }

        // Passed in left, top, right, bottom order, which differs from the field order above.
        setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        // Applied even when no size attribute was given, in which case both values are 0.
        setSize(width, height);

        //图片服务
        imageService = AxisService.factory.getService(IImageService.class);

    }

    public void setIvIdentify(String url) {
        // An empty URL hides the badge and returns before any loading.
        if (FP.empty(url)) {
            identifyView.setVisibility(GONE);
            return;
        }
        identifyView.setVisibility(VISIBLE);
        if (imageService != null) {
            // The same fixed drawable and flag arguments are used here and for resource loads.
            imageService.universalLoadUrl(url, identifyView, R.drawable.ico_v28, false, false, 2);
        }
    }

    public void setIvIdentifyResource(@DrawableRes int resource) {
        if (resource == 0) {
            identifyView.setVisibility(GONE);
            return;
        }
        identifyView.setVisibility(VISIBLE);
        if (imageService != null) {
            // The resource id is boxed and sent through the same loader that takes URLs.
            imageService.universalLoadUrl(Integer.valueOf(resource), identifyView, R.drawable.ico_v28, false, false, 2);
        }
    }

    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ImageViewLayoutUtils.setMargins(identifyView, marginLeft, marginTop, marginRight, marginBottom);
    }

    public void setSize(float w, float h) {
        ImageViewLayoutUtils.setSize(identifyView, w, h);
    }


    public boolean getIconBitmap() {
        return iconBitmap;
    }

    public void setDetachResetDrawableFlag(boolean detachResetDrawableFlag) {
        // Forwarded unchanged to the circular image.
        circleImage.setDetachResetDrawableFlag(detachResetDrawableFlag);
    }

    public void setShowV(boolean isVisibility) {
        // Overrides the visibility from showV or from an earlier load; a later setIvIdentify call
        // can change it again.
        identifyView.setVisibility(isVisibility ? VISIBLE : GONE);
    }
}
