package com.yy.mobile.ui.widget.labelView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A lightweight label view for Android applications.
 */
public class LabelView extends RelativeLayout {

    /**
     * The listener interface for receiving label delete events.
     * It is registered with the component's
     * <code>setOnLabelDeleteListener</code> method.
     */
    public interface OnLabelDeleteListener {

        /**
         * On Label delete.
         *
         * @param label     Label object.
         * @param position  Label position.
         */
        void onLabelDeleted(Label label, int position);
    }

    /**
     * The listener interface for receiving label click events.
     * It is registered with the component's
     * <code>setOnLabelClickListener</code> method.
     */
    public interface OnLabelClickListener {

        /**
         * On Label clicked.
         *
         * @param label     Label object.
         * @param position  Label position.
         */
        void onLabelClick(Label label, int position);
    }

    private LayoutInflater mInflater;

    private List<Label> mLabels = new ArrayList<>();

    /**
     * Rows past this limit are not drawn. With the default 0 or with 1, only the first row
     * appears.
     */
    private int mLimitRows = 0;


    // MARGIN
    /** The tag margin. */
    int labelMargin, /** The line margin. */
    lineMargin;
    // PADDING
    /** The text padding left. */
    int textPaddingLeft, /** The text padding right. */
    textPaddingRight, /** The text padding top. */
    textPaddingTop, /** The tex padding bottom. */
    texPaddingBottom;
    /**
     * At first this is screen width minus a reserved margin. onSizeChanged replaces it with the
     * measured width.
     */
    private int mWidth;
    private OnLabelClickListener mClickListener;
    private OnLabelDeleteListener mDeleteListener;
    private ViewTreeObserver mViewTreeObserber;
    /**
     * Until the first global layout, drawTags returns at once. Labels added before then are stored
     * and drawn later.
     */
    private boolean mInitialized = false;


    public LabelView(Context context) {
        super(context, null);
        initialize(context, null, 0);
    }


    /**
     * View tags. All styles are inside.
     */
    @SuppressLint("InflateParams")
    private void drawTags() {
        if (!mInitialized) return;
        // Every label view is rebuilt from scratch on each call.
        removeAllViews();
        // DEFAULTS
        int relativeId = 1;
        // View ids start at 1, so relativeId - 1 is the label's list index. lineId is the id of
        // the current row's first label. lastId is the view the next row is placed below.
        int lineId = 1;
        int lastId = lineId;
        // LAYOUT ROW COUNT
        int rowCount = 1;
        // CALCULATES METRICS
        float max = getPaddingLeft() + getPaddingRight();
        for (final Label label : mLabels) {
            final int position = relativeId - 1;
            final View tagView = mInflater.inflate(R.layout.item_label_view, null);
            tagView.setId(relativeId);
            final TextView tvLabelText = tagView.findViewById(R.id.tv_label_item_contain);
            tvLabelText.setText(label.text);
            tvLabelText.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, texPaddingBottom);
            tvLabelText.setTextColor(label.tagTextColor);
            if (label.tagTextSize > 0) {
                tvLabelText.setTextSize(label.tagTextSize);
            }
            tagView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if(mClickListener != null) mClickListener.onLabelClick(label, position);
                }
            });
            // Estimated width is left padding plus text plus right padding. For example, 10 + 40 +
            // 10 = 60 px.
            float textWidth = label.text == null || label.text.isEmpty() ? 0 : tvLabelText.getPaint().measureText(label.text);
            float tagWidth = textPaddingLeft + textWidth + textPaddingRight;
            final TextView tvLabelDelete = tagView.findViewById(R.id.tv_label_item_delete);
            if (label.isDeletable) {
                tvLabelDelete.setVisibility(View.VISIBLE);
                tvLabelDelete.setText(label.deleteIcon);
                tvLabelDelete.setPadding(0, textPaddingTop, textPaddingRight, texPaddingBottom);
                tvLabelDelete.setTextColor(label.deleteIndicatorColor);
                tvLabelDelete.setTextSize(label.deleteIndicatorSize);
                tvLabelDelete.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // The list is re-laid out before the listener runs, so position is the
                        // index the label had before removal.
                        LabelView.this.remove(position);
                        if(mDeleteListener != null)
                            mDeleteListener.onLabelDeleted(label, position);
                    }
                });
                // The delete glyph adds its own padding on both sides plus its measured width.
                tagWidth += textPaddingLeft + tvLabelDelete.getPaint().measureText(label.deleteIcon) + textPaddingRight;
            } else {
                tvLabelDelete.setVisibility(View.GONE);
            }
            // LAYOUT
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = lineMargin;
            // Wraps when the used width plus this tag and its margin would pass mWidth. With
            // mWidth 1000, max 900, tag 80 and margin 20, the sum is 1000, which is not less than
            // 1000, so the tag stays on the row.
            if (mWidth < max + tagWidth + labelMargin) {
                rowCount++;
                // Returning ends the loop, so this label and every label after it are left out.
                if(rowCount > mLimitRows)
                    return;

                // A new row sits below lastId, and this label becomes the new row's first label.
                layoutParams.addRule(BELOW, lastId);
                max = getPaddingLeft() + getPaddingRight();
                lineId = relativeId;
                lastId = lineId;
            } else {
                // Stays on the row, aligned with the row's first label and to the right of the
                // previous view.
                layoutParams.addRule(ALIGN_TOP, lineId);
                if (relativeId != lineId) {
                    layoutParams.addRule(RIGHT_OF, relativeId - 1);
                    layoutParams.leftMargin = labelMargin;
                    tagWidth += labelMargin;
                    // If this label's text is larger than the largest so far in the row, the next
                    // row is placed below this label instead.
                    if (mLabels.get(lastId - 1).tagTextSize < label.tagTextSize) {
                        lastId = relativeId;
                    }
                }
            }
            max += tagWidth;
            addView(tagView, layoutParams);
            relativeId++;
        }
    }


    /**
     * Inits the the control.
     *
     * @param context  Context.
     * @param attrs    Attrs.
     * @param defStyle Style.
     */
    @SuppressWarnings("deprecation")
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewTreeObserber = getViewTreeObserver();
        // The first draw waits for the first global layout. The listener then removes itself, and
        // the flag stops the draw from running again.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView, defStyle, defStyle);
        lineMargin = (int) typedArray.getDimension(R.styleable.LabelView_labelLineMargin, LabelUtils.dipToPx(getContext(), 5));
        labelMargin = (int) typedArray.getDimension(R.styleable.LabelView_labelMargin, LabelUtils.dipToPx(getContext(), 5));
        // Left and right padding come from fixed dimen resources, not from XML attributes.
        textPaddingLeft = (int) getContext().getResources().getDimension(R.dimen.hot_words_label_offset);
        textPaddingRight = (int) getContext().getResources().getDimension(R.dimen.hot_words_text_padding);
        textPaddingTop = (int) typedArray.getDimension(R.styleable.LabelView_labelTextPaddingTop, LabelUtils.dipToPx(getContext(), 5));
        texPaddingBottom = (int) typedArray.getDimension(R.styleable.LabelView_labelTextPaddingBottom, LabelUtils.dipToPx(getContext(), 5));
        // Defaults to 20dp when the attribute is not set.
        int reserveWidth = (int) typedArray.getDimension(R.styleable.LabelView_labelInitWidthReserved, LabelUtils.dipToPx(context, 20));

        mWidth = ResolutionUtils.getScreenWidth(context) - reserveWidth;
        typedArray.recycle();
        drawTags();
    }

    /**
     * Add a tag into the list.
     *
     * @param label the tag to be added.
     */
    public void add(Label label) {
        mLabels.add(label);
        drawTags();
    }

    /**
     * Add tags into the list.
     *
     * @param labels the tags to be added.
     */
    public void addAll(List<Label> labels) {
        mLabels.addAll(labels);
        drawTags();
    }

    /**
     * Clear all labels.
     */
    public void clearAllLabels() {
        // The views are removed directly, with no redraw.
        mLabels.clear();
        removeAllViews();
    }

    /**
     * Remove a label from the position.
     *
     * @param  position Label position.
     */
    public void remove(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        mLabels.remove(position);
        drawTags();
    }

    /**
     * Instantiates a new Label view.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    /**
     * Instantiates a new label view.
     *
     * @param context  the context.
     * @param attrs    the attrs.
     * @param defStyle the def style.
     */
    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    public int getLabelMargin() {
        return labelMargin;
    }

    public int getLimitRows() {
        return mLimitRows;
    }

    public int getLineMargin() {
        return lineMargin;
    }

    /**
     * Returns the live list. Changes to it are not drawn until the next add or remove.
     */
    public List<Label> getTags() {
        return mLabels;
    }

    public int getTexPaddingBottom() {
        return texPaddingBottom;
    }

    public int getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public int getTextPaddingRight() {
        return textPaddingRight;
    }

    public int getTextPaddingTop() {
        return textPaddingTop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only records the new width. The current layout is redrawn on the next add or remove.
        mWidth = w;
    }

    /**
     * Stored in pixels. Like the other setters, it takes effect on the next drawTags.
     */
    public void setLabelMargin(float dp) {
        labelMargin = LabelUtils.dipToPx(getContext(), dp);
    }

    public void setLimitRows(int limitRows) {
        mLimitRows = limitRows;
    }

    public void setLineMargin(float dp) {
        lineMargin = LabelUtils.dipToPx(getContext(), dp);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mClickListener = listener;
    }

    public void setOnLabelDeleteListener(OnLabelDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setTexPaddingBottom(float dp) {
        texPaddingBottom = LabelUtils.dipToPx(getContext(), dp);
    }

    public void setTextPaddingLeft(float dp) {
        textPaddingLeft = LabelUtils.dipToPx(getContext(), dp);
    }

    public void setTextPaddingRight(float dp) {
        textPaddingRight = LabelUtils.dipToPx(getContext(), dp);
    }

    public void setTextPaddingTop(float dp) {
        textPaddingTop = LabelUtils.dipToPx(getContext(), dp);
    }
}
