package com.ixvera.ailove.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;

/**
 * Holds a text view (expandable_text) and a toggle (expand_collapse). When the text has more than
 * maxCollapsedLines lines, the toggle is shown and a click animates the height between the capped
 * and the full text.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    /** The TextView contains the body text of this layout. */
    protected TextView collapsedTextView;
    protected TextView toggleView;

    /** The default animation duration. */
    private int animationDuration;

    /** The alpha value when shrinking. Range from 0 - 1. */
    private float shrinkRatio;

    /** The default collapsed lines. */
    private int maxCollapsedLines;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    /** True while the text is collapsed to maxCollapsedLines. */
    private boolean expanded = true;
    /** Whether to hide the toggle view after the animation ends. */
    private boolean hideToggleWhenDone;

    /** Whether the next measure pass should re-check the line count. */
    private boolean needsMeasure = true;

    /** The collapsed height. */
    private int collapsedHeight;

    /** The text view full height. This defines full height. */
    private int textHeight;

    /** The listener to be executed when ExpandStatus changed. */
    private OnExpandStateChangeListener listener;

    /** Whether the View is undergoing an animation. */
    private boolean animating;

    /** The SparseBooleanArray that stores the expanded/collapsed which represents if the position will expand/collapsed. */
    private SparseBooleanArray expandedStates;

    /** The target view position for expandedStates tab. */
    private int position;
    private int targetHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View view, float alpha) {
        if (isHoneycombOrLater()) {
            view.setAlpha(alpha);
        } else {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    private static boolean isHoneycombOrLater() {
        return true;
    }

    private static boolean isLollipopOrLater() {
        return true;
    }


    /**
     * Both ids must exist in the inflated layout. This runs from onFinishInflate, so toggleView is
     * null before inflation finishes.
     */
    private void initViews() {
        collapsedTextView = findViewById(R.id.expandable_text);
        toggleView = findViewById(R.id.expand_collapse);
        toggleView.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
        final Resources res = context.getResources();

        if (isLollipopOrLater()) {
            return res.getDrawable(id, context.getTheme());
        } else {
            return res.getDrawable(id);
        }
    }

    /**
     * Full text height is the top of the line after the last one, which covers all lines, plus the
     * compound paddings. For example, 10 lines of 40px with 8px padding top and bottom give 416.
     * It needs a laid-out TextView, so it is called only after measuring.
     */
    private static int getTextHeight(@NonNull TextView textView) {
        final Layout layout = textView.getLayout();
        final int linesHeight = layout.getLineTop(textView.getLineCount());
        final int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();

        return linesHeight + padding;
    }

    /**
     * Attribute indices are raw numbers. 12 is the line cap (default 8), 2 the duration (300 ms),
     * 1 the shrink alpha (0.7), 9 and 3 the expand and collapse drawables, and 11 the hide flag. A
     * missing expand drawable falls back to a bundled resource.
     */
    private void initAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = typedArray.getInt(12, 8);
        animationDuration = typedArray.getInt(2, 300);
        shrinkRatio = typedArray.getFloat(1, 0.7f);
        expandDrawable = typedArray.getDrawable(9);
        collapseDrawable = typedArray.getDrawable(3);
        hideToggleWhenDone = typedArray.getBoolean(11,false);

        if(expandDrawable == null){
            expandDrawable = getDrawableCompat(getContext(), R.drawable.icon_content_expand_more);
        }

        typedArray.recycle();

        setOrientation(VERTICAL);
        // enforce visibility == GONE.
        setVisibility(GONE);
    }

    @Nullable
    public CharSequence getText() {
        // Returns "" before inflation has found the text view.
        if (collapsedTextView == null) {
            return "";
        }
        return collapsedTextView.getText();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // disallow user interaction if expand/collapse is under animation.
        return animating;
    }

    @Override
    public void onClick(final View view) {

        // While expanded is false and hideToggleWhenDone is set, clicks do nothing, so the toggle
        // works in one direction only.
        if (expanded == false && hideToggleWhenDone) {
            return;
        }
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Records the state from before the flip, keyed by position.
        if (expandedStates != null) {
            expandedStates.put(position, expanded);
        }


        expanded = !expanded;


        final Animation animation;
        animating = true;
        // After the flip, true animates from the current height to collapsedHeight. False animates
        // to the current height plus the hidden text (textHeight minus the text view's current
        // height). For example, 300 + 500 - 200 = 600, with the toggle height passed as
        // extraHeight.
        if (expanded){
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        }else {
            animation = new ExpandAnimation(this, getHeight(), getHeight() + textHeight - collapsedTextView.getHeight() , toggleView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // The text is dimmed to shrinkRatio here, and applyTransformation raises it back
                // toward 1.
                setViewAlpha(collapsedTextView, shrinkRatio);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Clearing the fill-after animation leaves the layout height that the last frame
                // wrote.
                ExpandableTextView.this.clearAnimation();
                animating = false;

                if (listener != null) {
                    // The listener receives !expanded, which is true when the text now shows in
                    // full.
                    listener.onExpandStateChanged(collapsedTextView, !expanded);
                }
                if (hideToggleWhenDone) {
                    toggleView.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onAnimationRepeat(final Animation animation) { }
        });
        // Then, we are clearing the animation
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {


        // First pass: with the toggle gone and no line cap, the text view reports its real line
        // count. Text that fits within maxCollapsedLines returns here with the toggle hidden.
        if (needsMeasure && getVisibility() != GONE) {
            needsMeasure = false;

            // clear the TextView Setting for initialization
            toggleView.setVisibility(GONE);
            collapsedTextView.setMaxLines(Integer.MAX_VALUE);

            // measure
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (collapsedTextView.getLineCount() <= maxCollapsedLines) {
                return;
            }

            // The full height is taken before the cap is applied.
            textHeight = getTextHeight(collapsedTextView);

            // get CollapsedHeight
            if (expanded) {
                collapsedTextView.setMaxLines(maxCollapsedLines);
            }


            toggleView.setVisibility(VISIBLE);


            // The second pass, with the cap and the toggle visible, gives the collapsed height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (expanded) {
                // getHeight is not yet updated during measure, so the space outside the text view
                // is read after layout via post. applyTransformation subtracts it to size the
                // text.
                collapsedTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        targetHeight = getHeight() - collapsedTextView.getHeight();
                    }
                });
                collapsedHeight = getMeasuredHeight();
            }
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setOrientation(final int orientation) {
        if (HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    // add to handle expand button clicked events
    public void setBtnExpandClickListener(View.OnClickListener listener) {
        toggleView.setOnClickListener(listener);
    }

    /**
     * Set a callback to be invoked when the expanded state of this {@link com.ixvera.ailove.view.ExpandableTextView} changes.
     *
     * @param listener Callback to fire when the expanded state of the TextView changes
     */
    public void setOnExpandStateChangeListener(@Nullable final OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when a TextView's expanded state changes.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Class that wraps the needed animation to expand/collapse the TextView. It handles expanding/collapsing the
     * TextView and fading the toggle view.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View targetView;
        private final int extraHeight;
        private final int offsetPx;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this(target, startHeight, endHeight, 0);
        }

        public ExpandAnimation(View target, int startHeight, int endHeight, int extraHeight) {
            this.targetView = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.extraHeight = extraHeight;
            // offsetPx is 8dp in pixels, for example 24 at density 3.
            offsetPx = DensityUtil3.dpToPxWithMetrics(8f,getResources().getDisplayMetrics());
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear step between the two heights. From 300 to 600, it gives 450 at t = 0.5.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            collapsedTextView.setMaxHeight(newHeight - targetHeight);

            // Alpha
            if (Float.compare(shrinkRatio, 1f) != 0) {
                setViewAlpha(collapsedTextView, shrinkRatio + (1f - shrinkRatio) * interpolatedTime);
            }

            // Over the animation the layout height drifts by extraHeight - offsetPx. With
            // extraHeight 0 (collapsing), it ends offsetPx above newHeight.
            targetView.getLayoutParams().height = (int)(newHeight - (extraHeight - offsetPx) * interpolatedTime);
            toggleView.setAlpha(1 - interpolatedTime);
            LogUtil.log("newHeight: "+newHeight+"; viewHeight: "+targetView.getLayoutParams().height);

            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

    }
}
