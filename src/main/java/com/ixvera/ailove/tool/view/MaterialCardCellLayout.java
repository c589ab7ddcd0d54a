/*
 * Card cell that shows one material's picture, an optional caption and, in card mode, a badge for
 * the material's category. The constructors inflate the cell layout, read an optional aspect ratio
 * from XML, and add a press-scale touch listener. bindData fills the child views from an IData
 * item, and onMeasure turns an exact width into a matching height. The remaining setters change
 * caption styling, image corners, image size and placeholder after construction.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.vi.basesdk.pojo.IData;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.view.PressScaleTouchListener;

public class MaterialCardCellLayout extends CardView {

    protected SimpleDraweeView image;
    protected TextView descView;
    protected RelativeLayout imageContainer;
    protected ImageView typeTag;
    protected View adLogo;

    /**
     * Width divided by height, used by onMeasure; 0.890625 makes the cell slightly taller than
     * wide, and an XML value replaces it; 0 turns the fixed ratio off.
     */
    private float aspectRatio = 0.890625f;

    /**
     * Decode size for every image load, set once in initView to a square a third of the screen
     * width wide.
     */
    private ResizeOptions resizeOptions;

    private AttributeSet styledAttrs;

    public MaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initView runs, because initView reads the styled attributes from this
        // field.
        styledAttrs = attrs;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.material_list_card_cell_layout, this);
        float densityValue = context.getResources().getDisplayMetrics().density;
        setCardElevation(0 * densityValue);
        setRadius(5 * densityValue);

        // On a 1080-pixel-wide screen this gives 360, so images are decoded at 360x360 whatever
        // their source size.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        resizeOptions = new ResizeOptions(size, size);

        image = findViewById(R.id.img);
        descView = findViewById(R.id.short_desc_tv);
        imageContainer = findViewById(R.id.img_container);
        typeTag = findViewById(R.id.material_type_tag_iv);
        adLogo = findViewById(R.id.tou_tiao_ad_logo);

        // Index 0 is the first attribute of the MaterialCardCellLayout styleable; it is applied
        // only when the XML sets it, so the default ratio survives otherwise.
        TypedArray ta = context.obtainStyledAttributes(styledAttrs, R.styleable.MaterialCardCellLayout);
        if (ta.hasValue(0)) {
            aspectRatio = ta.getFloat(0, 0);
        }
        // The TypedArray must be recycled once read; it is not used after this point.
        ta.recycle();

        setOnTouchListener(new PressScaleTouchListener());
    }

    /**
     * A null item hides the cell but keeps its space (INVISIBLE), so grid positions do not shift.
     * The badge logic runs only when isCard is true; otherwise only the badge is hidden and the ad
     * logo is left as it was.
     */
    public void bindData(IData data, boolean isCard) {
        if (data == null) {
            setVisibility(INVISIBLE);
        } else {
            String imgUrl = data.imgUrl();
            boolean isImgUrlEmpty = TextUtils.isEmpty(imgUrl);
            // A missing image URL also hides the cell, though the caption and badge below are
            // still updated.
            setVisibility(isImgUrlEmpty ? INVISIBLE : VISIBLE);
            // The last loaded URL is kept as a view tag, so binding the same item again does not
            // start a new image load.
            if (!isImgUrlEmpty && !TextUtils.equals(imgUrl, (String) image.getTag(R.id.tag_key_fresco_simple_drawee_view_uri))) {
                ImageSelectorUtil.loadResizedImage(image, imgUrl, resizeOptions);
                image.setTag(R.id.tag_key_fresco_simple_drawee_view_uri, imgUrl);
            }

            String imgDesc = data.imgDesc();
            if (TextUtils.isEmpty(imgDesc)) {
                descView.setVisibility(GONE);
            } else {
                descView.setText(imgDesc);
                descView.setVisibility(VISIBLE);
            }

            String cateType = data.cateType();
            if (isCard) {
                // Categories are matched case-insensitively, and each badge has a plain and a
                // local_sdk_ form; anything unknown clears the background and hides the badge.
                if ("video".equalsIgnoreCase(cateType) || "local_sdk_video".equalsIgnoreCase(cateType)) {
                    typeTag.setBackgroundResource(R.drawable.material_type_video_bg);
                    typeTag.setVisibility(View.VISIBLE);
                } else if ("gif".equalsIgnoreCase(cateType) || "local_sdk_gif".equalsIgnoreCase(cateType)) {
                    typeTag.setBackgroundResource(R.drawable.material_type_gift_bg);
                    typeTag.setVisibility(View.VISIBLE);
                } else if ("emoji".equalsIgnoreCase(cateType)) {
                    typeTag.setBackgroundResource(R.drawable.material_type_emoji_bg);
                    typeTag.setVisibility(View.VISIBLE);
                } else if ("external_ad".equalsIgnoreCase(cateType)) {    //广告标签
                    typeTag.setBackgroundResource(R.drawable.material_type_ad_bg);
                    typeTag.setVisibility(View.VISIBLE);
                } else {
                    typeTag.setBackgroundResource(0);
                    typeTag.setVisibility(View.GONE);
                }
                adLogo.setVisibility(View.GONE);
            } else {
                typeTag.setVisibility(View.GONE);
            }
        }
    }

    public void setTextColor(int color) {
        descView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        descView.setTextSize(textSize);
    }

    /**
     * Sets caption height in dp and text size together; see setTextHeight for the effect on the
     * image.
     */
    public void setTextMetrics(int height, int textSize) {
        setTextHeight(height);
        setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only an exact width with a non-zero ratio fixes the height. For a width of 570 px and a
        // ratio of 0.890625 the height becomes 640 px; any other case measures normally.
        if (!(aspectRatio == 0) && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {

            // Keep the given width and derive this view's height from the aspect ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Cast to int truncates, so the height can be up to one pixel short of the exact
            // quotient.
            int height = (int) (width / aspectRatio);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightSpec);

        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Radius is passed straight to Fresco's RoundingParams and applies to all four corners;
     * nothing happens when the view has no hierarchy.
     */
    public void setImageCorners(float radius) {
        if (image.getHierarchy() != null) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
            image.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Makes the image a square of the given side in pixels; the image's layout params must be
     * MarginLayoutParams or the cast throws.
     */
    public void setImageViewSide(int side) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        layoutParams.height = side;
        layoutParams.width = side;
        image.setLayoutParams(layoutParams);
    }

    public void setPlaceholderImage(int drawableId) {
        if (image.getHierarchy() != null) {
            image.getHierarchy().setPlaceholderImage(getResources().getDrawable(drawableId), ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setTextHeight(int height) {
        if (descView.getLayoutParams() != null) {
            // Height is given in dp and converted to pixels; the change takes effect at the next
            // layout pass.
            descView.getLayoutParams().height = DensityUtil3.dpToPx(height);
        }

        // Replaces the image's layout params with match-parent params placed above the divider,
        // which drops any size set earlier by setImageViewSide.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        image.setLayoutParams(layoutParams);
    }

    /**
     * Only the bottom padding changes; the caption's other padding values are kept as they are.
     */
    public void setTextPaddingBottomDp(int paddingBottomDp) {
        if (descView != null) {
            int paddingLeft = descView.getPaddingLeft();
            int paddingTop = descView.getPaddingTop();
            int paddingRight = descView.getPaddingRight();
            int paddingBottom = DensityUtil3.dpToPx(paddingBottomDp);
            descView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
