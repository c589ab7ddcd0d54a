/*
 * Shows one of three stacked panels (empty, loading or error) inside a FrameLayout, each a
 * LinearLayout with a text and either an image or a progress bar. Construction inflates the
 * panels, binds their children, applies any XML attributes through setupAttributes and then calls
 * updateVisibility, so the integer status decides which single panel is visible. Each panel's
 * position comes from applyGravity, which builds fresh FrameLayout params from a gravity and two
 * pixel offsets, called from XML parsing or from the public gravity setters. The other setters
 * change one child's text, image or progress drawable and leave status alone.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.yy.commonui.R;

/**
 * 多状态实现view
 */
public class MultiStatusView extends FrameLayout {

    /**
     * The inflated layout must contain every id looked up in initView, since all later uses of
     * these fields dereference them without a null check.
     */
    protected TextView errorText;
    protected ImageView errorImage;
    protected LinearLayout errorLayout;

    protected TextView emptyText;
    protected ImageView emptyImage;
    protected LinearLayout emptyLayout;

    protected TextView loadingText;
    protected ProgressBar loadingProgress;
    protected LinearLayout loadingLayout;

    /**
     * Selects the visible panel as read by updateVisibility: 0 empty, 1 loading, 2 error. Any
     * other value is stored but leaves the panels' visibility as it was.
     */
    private int status = 0;// EMPTY 的状态

    public MultiStatusView(@NonNull Context context) {
        super(context);
        // With no AttributeSet, setupAttributes is skipped and the view starts on the empty panel
        // with the layout's own texts and images.
        initView(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * defStyleAttr reaches only the superclass; setupAttributes reads the styleable from attrs
     * alone.
     */
    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Attaching to this makes the inflated panels direct children of this FrameLayout, which
        // the findViewById calls below and applyGravity's FrameLayout params both depend on, so
        // inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.cui_multi_status_view, this, true);
        // 设置布局参数
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始化各个状态视图
        emptyText = findViewById(R.id.empty_text_view);
        emptyImage = findViewById(R.id.empty_image_view);
        emptyLayout = findViewById(R.id.empty_layout);

        loadingText = findViewById(R.id.loading_text_view);
        loadingProgress = findViewById(R.id.loading_progress_bar);
        loadingLayout = findViewById(R.id.loading_layout);

        errorText = findViewById(R.id.error_text_view);
        errorImage = findViewById(R.id.error_image_view);
        errorLayout = findViewById(R.id.error_layout);

        // 解析XML属性
        if (attrs != null) {
            // Runs before updateVisibility so a status given in XML takes effect; setStatus inside
            // it already refreshes visibility, and the later call repeats it with the same result.
            setupAttributes(attrs);
        }
        // 根据当前状态设置可见性
        updateVisibility();
    }

    /**
     * Each known status shows exactly one panel and sets the other two to GONE, so hidden panels
     * take no space in the layout.
     */
    private void updateVisibility() {
        switch (status) {
            case 0:
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            case 1:
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                break;
            case 2:
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the panel's layout params with new WRAP_CONTENT FrameLayout params, so any size or
     * margin set earlier on that panel is dropped on every call. Offsets are cast to int, so 12.7
     * px becomes a 12 px margin.
     */
    private void applyGravity(LinearLayout layout, int gravity, float offsetX, float offsetY) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // 处理复合重力
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            params.leftMargin = (int) offsetX;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = (int) offsetX;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = (int) offsetY;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = (int) offsetY;
        }
        // 居中时按偏移量的正负选择对应的边距
        if ((gravity & Gravity.CENTER) == Gravity.CENTER || (gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // The centre branches run after the edge branches, so when both match they overwrite a
            // margin set above. An offset of 0 lands in the left or top margin as 0. E.g. CENTER
            // with offsetX 30 and offsetY -10 gives rightMargin 30 and topMargin 10.
            if (offsetX > 0) {
                params.rightMargin = (int) offsetX;
            } else {
                params.leftMargin = (int) -offsetX;
            }
        }
        if ((gravity & Gravity.CENTER) == Gravity.CENTER || (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            if (offsetY > 0) {
                params.bottomMargin = (int) offsetY;
            } else {
                params.topMargin = (int) -offsetY;
            }
        }

        // The new params object becomes the panel's own; the next layout pass places the panel
        // with it.
        layout.setLayoutParams(params);
    }


    /**
     * Reads attributes in a fixed order: status, then empty, loading and error properties, and the
     * all group last, so allGravity and its offsets overwrite any per-panel gravity given in the
     * same XML. A gravity group is applied as soon as any of its three attributes is present, with
     * CENTER for a missing gravity and 0 for a missing offset.
     */
    private void setupAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStatusView);
        // 状态
        if (ta.hasValue(R.styleable.MultiStatusView_status)) {
            // setStatus stores the value and refreshes visibility at once; initView refreshes
            // again afterwards.
            setStatus(ta.getInt(R.styleable.MultiStatusView_status, 0));
        }
        // EMPTY 状态属性
        CharSequence s = ta.getText(R.styleable.MultiStatusView_emptyText);
        if (s != null) {
            emptyText.setText(s);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_emptyTextColor)) {
            emptyText.setTextColor(ta.getColor(R.styleable.MultiStatusView_emptyTextColor, emptyText.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_emptyTextSize)) {
            // getDimensionPixelSize already converts sp or dp to pixels, so the size is set in raw
            // pixels to avoid scaling it a second time.
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.MultiStatusView_emptyTextSize, (int) emptyText.getTextSize()));
        }
        Drawable d = ta.getDrawable(R.styleable.MultiStatusView_emptyDrawable);
        if (d != null) {
            emptyImage.setImageDrawable(d);
        }
        // Sets the text's top margin on its existing params object; this relies on the parent
        // LinearLayout giving MarginLayoutParams, and no requestLayout is needed because the view
        // has not been laid out yet during construction.
        if (ta.hasValue(R.styleable.MultiStatusView_emptyDrawablePadding)) {
            ((MarginLayoutParams) emptyText.getLayoutParams()).topMargin = (int) ta.getDimension(R.styleable.MultiStatusView_emptyDrawablePadding, 0);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_emptyGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_emptyOffsetX) ||
                ta.hasValue(R.styleable.MultiStatusView_emptyOffsetY)) {
            // Example: only emptyOffsetY of -16px gives CENTER with offsetX 0 and offsetY -16,
            // which applyGravity turns into leftMargin 0 and topMargin 16.
            setEmptyGravity(ta.getInt(R.styleable.MultiStatusView_emptyGravity, Gravity.CENTER), ta.getDimension(R.styleable.MultiStatusView_emptyOffsetX, 0), ta.getDimension(R.styleable.MultiStatusView_emptyOffsetY, 0));
        }
        // LOADING 状态属性
        s = ta.getText(R.styleable.MultiStatusView_loadingText);
        if (s != null) {
            loadingText.setText(s);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_loadingTextColor)) {
            loadingText.setTextColor(ta.getColor(R.styleable.MultiStatusView_loadingTextColor, loadingText.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_loadingTextSize)) {
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.MultiStatusView_loadingTextSize, (int) loadingText.getTextSize()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_loadingGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_loadingOffsetX) ||
                ta.hasValue(R.styleable.MultiStatusView_loadingOffsetY)) {
            setLoadingGravity(ta.getInt(R.styleable.MultiStatusView_loadingGravity, Gravity.CENTER), ta.getDimension(R.styleable.MultiStatusView_loadingOffsetX, 0), ta.getDimension(R.styleable.MultiStatusView_loadingOffsetY, 0));
        }

        // Drawables replace the progress bar's current ones only when given; unlike the public
        // setters, this path does not change the bar's indeterminate flag.
        d = ta.getDrawable(R.styleable.MultiStatusView_loadingIndeterminateDrawable);
        if (d != null) {
            loadingProgress.setIndeterminateDrawable(d);
        }
        d = ta.getDrawable(R.styleable.MultiStatusView_loadingProgressDrawable);
        if (d != null) {
            loadingProgress.setProgressDrawable(d);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_loadingDrawablePadding)) {
            ((MarginLayoutParams) loadingText.getLayoutParams()).topMargin = (int) ta.getDimension(R.styleable.MultiStatusView_loadingDrawablePadding, 0);
        }
        // ERROR 状态属性
        s = ta.getText(R.styleable.MultiStatusView_errorText);
        if (s != null) {
            errorText.setText(s);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_errorTextColor)) {
            errorText.setTextColor(ta.getColor(R.styleable.MultiStatusView_errorTextColor, errorText.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_errorTextSize)) {
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.MultiStatusView_errorTextSize, (int) errorText.getTextSize()));
        }
        d = ta.getDrawable(R.styleable.MultiStatusView_errorDrawable);
        if (d != null) {
            errorImage.setImageDrawable(d);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_errorDrawablePadding)) {
            ((MarginLayoutParams) errorText.getLayoutParams()).topMargin = (int) ta.getDimension(R.styleable.MultiStatusView_errorDrawablePadding, 0);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_errorGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_errorOffsetX) ||
                ta.hasValue(R.styleable.MultiStatusView_errorOffsetY)) {
            setErrorGravity(ta.getInt(R.styleable.MultiStatusView_errorGravity, Gravity.CENTER), ta.getDimension(R.styleable.MultiStatusView_errorOffsetX, 0), ta.getDimension(R.styleable.MultiStatusView_errorOffsetY, 0));
        }

        // Applied after the three per-panel groups, so one shared gravity and offset pair
        // overrides them on all three panels.
        if (ta.hasValue(R.styleable.MultiStatusView_allGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_allOffsetX) ||
                ta.hasValue(R.styleable.MultiStatusView_allOffsetY)) {
            int gravity = ta.getInt(R.styleable.MultiStatusView_allGravity, Gravity.CENTER);
            float offsetX = ta.getDimension(R.styleable.MultiStatusView_allOffsetX, 0);
            float offsetY = ta.getDimension(R.styleable.MultiStatusView_allOffsetY, 0);
            setEmptyGravity(gravity, offsetX, offsetY);
            setLoadingGravity(gravity, offsetX, offsetY);
            setErrorGravity(gravity, offsetX, offsetY);
        }
        // Returns the TypedArray to the framework for reuse; ta must not be read after this.
        ta.recycle();
    }

    /**
     * 设置缺省页的重力位置和偏移量
     *
     * @param gravity 重力位置(如Gravity.CENTER)
     * @param offsetX X轴方向的偏移量(px)
     * @param offsetY Y轴方向的偏移量(px)
     */
    public void setEmptyGravity(int gravity, float offsetX, float offsetY) {
        // Because applyGravity builds new params, this also discards any earlier width, height or
        // margin set on the empty panel.
        applyGravity(emptyLayout, gravity, offsetX, offsetY);
    }

    /**
     * 设置错误页的重力位置和偏移量
     *
     * @param gravity 重力位置(如Gravity.CENTER)
     * @param offsetX X轴方向的偏移量(px)
     * @param offsetY Y轴方向的偏移量(px)
     */
    public void setErrorGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(errorLayout, gravity, offsetX, offsetY);
    }

    /**
     * 设置加载页的重力位置和偏移量
     *
     * @param gravity 重力位置(如Gravity.CENTER)
     * @param offsetX X轴方向的偏移量(px)
     * @param offsetY Y轴方向的偏移量(px)
     */
    public void setLoadingGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(loadingLayout, gravity, offsetX, offsetY);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored and returned by getStatus, but only 0, 1 and 2 change which panel is
     * shown.
     */
    public void setStatus(int status) {
        this.status = status;
        // 更新可见性
        updateVisibility();
    }

    public void setEmptyImage(@DrawableRes int resId) {
        // ContextCompat resolves the drawable against this view's context and theme, then the
        // Drawable overload sets it.
        setEmptyImage(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setEmptyImage(Drawable drawable) {
        emptyImage.setImageDrawable(drawable);
    }

    public void setEmptyText(@StringRes int resId) {
        // getText keeps any styling in the string resource, which the CharSequence overload passes
        // on to the TextView.
        setEmptyText(getContext().getText(resId));
    }

    public void setEmptyText(CharSequence s) {
        emptyText.setText(s);
    }

    public void setErrorImage(@DrawableRes int resId) {
        setErrorImage(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setErrorImage(Drawable drawable) {
        errorImage.setImageDrawable(drawable);
    }

    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(CharSequence s) {
        errorText.setText(s);
    }

    /**
     * A non-null drawable installs it and switches the bar to indeterminate mode; null only
     * switches to determinate mode and keeps the old indeterminate drawable.
     */
    public void setLoadingIndeterminateDrawable(Drawable loadDrawable) {
        if (loadDrawable != null) {
            loadingProgress.setIndeterminateDrawable(loadDrawable);
            loadingProgress.setIndeterminate(true);
        } else {
            loadingProgress.setIndeterminate(false);
        }
    }

    /**
     * Mirror of the indeterminate setter: a drawable makes the bar determinate, while null
     * switches back to indeterminate without removing the progress drawable.
     */
    public void setLoadingProgressDrawable(Drawable loadDrawable) {
        if (loadDrawable != null) {
            loadingProgress.setProgressDrawable(loadDrawable);
            loadingProgress.setIndeterminate(false);
        } else {
            loadingProgress.setIndeterminate(true);
        }
    }

    public void setLoadingProgress(int progress) {
        // The value shows only while the bar is determinate; ProgressBar clamps it to its own min
        // and max range.
        loadingProgress.setProgress(progress);
    }

    public void setLoadingText(@StringRes int resId) {
        setLoadingText(getContext().getText(resId));
    }

    public void setLoadingText(CharSequence s) {
        loadingText.setText(s);
    }
}
