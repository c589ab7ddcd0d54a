/*
 * Shows one of three panels inside a FrameLayout: empty, loading or load-failed. It switches
 * between them only by changing visibility. Construction inflates the panel layout into this view
 * and looks up each panel's text, image and progress views. It then shows the empty panel, because
 * status starts at STATUS_EMPTY. Callers set text, images, progress drawables and placement per
 * panel, then call setStatus to choose the visible panel; the others become GONE and take no
 * space.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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

import com.ixvera.ailove.R;

/**
 * 带空、加载中、加载失败三种状态的视图
 */
public class MultiStatusView extends FrameLayout {

    public MultiStatusView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    /**
     * Every constructor goes through here, so all view fields are filled from the inflated layout
     * before any setter can run. The layout is attached directly as this view's child.
     */
    private void init(@NonNull Context context,@Nullable AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.multi_status_view, this, true);
        // Replaces any existing layout params with MATCH_PARENT in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView = findViewById(R.id.empty_text_view);
        loadingTextView = findViewById(R.id.loading_text_view);
        errorTextView = findViewById(R.id.error_text_view);
        emptyImageView = findViewById(R.id.empty_image_view);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        errorImageView = findViewById(R.id.error_image_view);
        emptyLayout = findViewById(R.id.empty_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        errorLayout = findViewById(R.id.error_layout);
        updateStatusViews();
    }

    /**
     * 空页面
     */
    public static final int STATUS_EMPTY = 0;

    /**
     * 加载中
     */
    public static final int STATUS_LOADING = 1;

    /**
     * 加载失败
     */
    public static final int STATUS_LOAD_FAILED = 2;

    /**
     * Starts at STATUS_EMPTY, so a new view shows the empty panel until setStatus is called.
     */
    private int status = STATUS_EMPTY;

    protected TextView emptyTextView;
    protected TextView loadingTextView;
    protected TextView errorTextView;
    protected ImageView emptyImageView;
    protected ProgressBar loadingProgressBar;
    protected ImageView errorImageView;
    protected LinearLayout emptyLayout;
    protected LinearLayout loadingLayout;
    protected LinearLayout errorLayout;

    /**
     * Each of the three known codes makes exactly one panel VISIBLE. Any other value matches no
     * case and leaves visibilities unchanged, while getStatus still returns that value.
     */
    private void updateStatusViews(){
        switch (status){
            case STATUS_EMPTY:{
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            }
            case STATUS_LOADING:{
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                break;
            }
            case STATUS_LOAD_FAILED:{
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * margin goes to the left or right side and marginTop to the top or bottom side, chosen by
     * which gravity bits are fully present. For Gravity.TOP | Gravity.LEFT only leftMargin and
     * topMargin are set. For Gravity.CENTER neither the full LEFT nor the full TOP bits match, so
     * no margins are set. The new params replace the panel's old ones, so earlier margins are
     * dropped.
     */
    private void applyGravityMargins(LinearLayout layout, int gravity, int margin,int marginTop) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT){
            layoutParams.leftMargin = margin;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT){
            layoutParams.rightMargin = margin;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP){
            layoutParams.topMargin = marginTop;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
            layoutParams.bottomMargin = marginTop;
        }
        layout.setLayoutParams(layoutParams);
    }

    public void setEmptyImage(@DrawableRes int drawableResId) {
        setEmptyImage(ContextCompat.getDrawable(getContext(), drawableResId));
    }

    /**
     * The second argument becomes the horizontal margin and the third the vertical margin; the
     * same holds for the error and loading variants.
     */
    public void setEmptyLayoutGravity(int gravity, int weight, int margin) {
        applyGravityMargins(emptyLayout, gravity, weight, margin);
    }

    public void setEmptyText(@StringRes int stringResId) {
        setEmptyText(getContext().getText(stringResId));
    }

    public void setErrorImage(@DrawableRes int drawableResId) {
        setErrorImage(ContextCompat.getDrawable(getContext(), drawableResId));
    }

    public void setErrorLayoutGravity(int gravity, int weight, int margin) {
        applyGravityMargins(errorLayout, gravity, weight, margin);
    }

    public void setErrorText(@StringRes int stringResId) {
        setErrorText(getContext().getText(stringResId));
    }

    /**
     * A null drawable switches the bar to determinate mode rather than clearing the drawable,
     * mirroring setLoadingProgressDrawable.
     */
    public void setLoadingIndeterminateDrawable(Drawable indeterminateDrawable) {
        if (indeterminateDrawable != null){
            loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
            loadingProgressBar.setIndeterminate(true);
        }else{
            loadingProgressBar.setIndeterminate(false);
        }
    }

    public void setLoadingLayoutGravity(int gravity, int weight, int margin) {
        applyGravityMargins(loadingLayout, gravity, weight, margin);
    }

    /**
     * Here null turns indeterminate mode on. A non-null drawable turns it off, so values from
     * setLoadingProgress are drawn.
     */
    public void setLoadingProgressDrawable(Drawable progressDrawable) {
        if (progressDrawable != null){
            loadingProgressBar.setProgressDrawable(progressDrawable);
            loadingProgressBar.setIndeterminate(false);
        }else{
            loadingProgressBar.setIndeterminate(true);
        }
    }

    public void setLoadingText(@StringRes int stringResId) {
        setLoadingText(getContext().getText(stringResId));
    }

    public void setStatus(int status) {
        this.status = status;
        updateStatusViews();
    }

    public void setEmptyImage(Drawable drawable){
        emptyImageView.setImageDrawable(drawable);
    }

    public void setEmptyText(CharSequence text){
        emptyTextView.setText(text);
    }

    public void setErrorImage(Drawable drawable){
        errorImageView.setImageDrawable(drawable);
    }

    public void setErrorText(CharSequence text){
        errorTextView.setText(text);
    }

    public void setLoadingText(CharSequence text){
        loadingTextView.setText(text);
    }

    public int getStatus() {
        return status;
    }

    /**
     * The value is drawn only while the bar is determinate, for example after
     * setLoadingProgressDrawable with a non-null drawable.
     */
    public void setLoadingProgress(int progress){
        loadingProgressBar.setProgress(progress);
    }

}
