/*
 * Slider that paints one bitmap under the current page's tab and moves it with the pager's scroll
 * offset. Bitmap, scale type and horizontal padding come from the GBitmapViewPagerSlider styleable
 * in initAttributes. drawSlider then places the bitmap either centred at natural size for
 * fitCenter or stretched across the tab for any other scale type. Both ways split the measured
 * width evenly by the adapter's page count, so a pager must be set through setGViewPager before
 * the first draw.
 */
package com.vi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vi.baseui.R;

import logging.Logger;

/**
 * <pre>
 *     desc   : 根据bitmap绘制，支持sacleType为fitCenter和stretch
 * </pre>
 */
public class GBitampViewPagerSlider extends GViewPagerSlider {

    protected Paint paint;
    protected Bitmap bitmap;

    private int scaleType;
    private float horizontalPadding;

    public GBitampViewPagerSlider(Context context) {
        super(context);
        initAttributes(null);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void drawSlider(Canvas canvas, int position, float positionOffset) {
        // scaleType holds the attribute's int and is compared to the FIT_CENTER ordinal, which is
        // also the default when the attribute is absent.
        if (scaleType == ImageView.ScaleType.FIT_CENTER.ordinal()) {
            drawFitCenter(canvas, position, positionOffset);
        } else {
            drawStretched(canvas, position, positionOffset);
        }
    }

    /**
     * 按照fitCenter方式填充
     */
    private void drawFitCenter(Canvas canvas, int position, float positionOffset) {
        //bitmap的宽
        int bitmapWidth = bitmap.getWidth();
        //获取tab数目
        int count = getViewPager().getAdapter().getCount();
        //每个tab的平均宽度
        float tabWidth = (float) getMeasuredWidth() / count;
        //bitmap可填充的空间大小
        float fillSize = tabWidth - bitmapWidth;
        //bitmap的起始位置
        float startX = fillSize/2;
        //一个bitmap占据的空间的大小
        float occupySize = bitmapWidth + 2*startX;

        // occupySize equals tabWidth, so x is the tab's left edge plus the centring gap, shifted
        // by the offset: width 400, 4 tabs and bitmap 40 give startX 30, and position 1 at offset
        // 0.5 draws at 100+30+50 = 180, top at y 0.
        canvas.drawBitmap(bitmap, position*occupySize + startX + positionOffset * occupySize, 0, paint);
    }

    /**
     * 按照stretch方式填充
     */
    private void drawStretched(Canvas canvas, int position, float positionOffset) {
        //获取tab数目
        int count = getViewPager().getAdapter().getCount();
        //每个tab的平均宽度
        int tabWidth = getMeasuredWidth() / count;

        //bitmap的源区域
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //bitmap实际要绘制到的区域
        RectF dst = new RectF(tabWidth * position + positionOffset * tabWidth + horizontalPadding, 0, tabWidth * position + positionOffset * tabWidth + tabWidth - horizontalPadding, getMeasuredHeight());

        // The whole bitmap is scaled into a rect one tab wide minus padding on each side and the
        // full view height; tabWidth uses integer division, so width 400 over 3 tabs gives 133 and
        // the last pixel column is never covered.
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    private void initAttributes(AttributeSet attrs) {
        // Without attrs only a warning is logged, leaving bitmap and paint null until
        // setSliderDrawable and setPaint supply them.
        if (attrs == null) {
            Logger.warnFormat("PageSlider", "please set attrs !", "");
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBitmapViewPagerSlider);
        // The drawable must be present and a BitmapDrawable, since it is cast here and its bitmap
        // taken below.
        BitmapDrawable sliderDrawable = (BitmapDrawable) a.getDrawable(R.styleable.GBitmapViewPagerSlider_sliderDrawable);
        scaleType = a.getInt(R.styleable.GBitmapViewPagerSlider_android_scaleType, ImageView.ScaleType.FIT_CENTER.ordinal());
        horizontalPadding = a.getDimension(R.styleable.GBitmapViewPagerSlider_sliderHorziontalPadding, 0);
        a.recycle();

        bitmap = sliderDrawable.getBitmap();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setSliderDrawable(BitmapDrawable sliderDrawable) {
        bitmap = sliderDrawable.getBitmap();
    }

    public void setSliderHorziontalPadding(float horziontalPadding) {
        this.horizontalPadding = horziontalPadding;
    }

}
