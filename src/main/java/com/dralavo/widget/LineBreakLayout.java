/*
 * Arranges children left to right, wrapping when the next child would pass the right padding, or
 * gives every child an equal column width when numColumns is positive. onMeasure sizes the view
 * and records in measuredChildCount how many leading children fit under maxLine, and onLayout
 * places only that many. computeLineWidth lets onLayout shift a line for horizontal gravity. An
 * attached Adapter supplies children through populateChildren, which reruns on each data change,
 * and dispatchDraw can paint dividers into the spacing gaps over the drawn children.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.annotation.ColorInt;

import com.ixvera.ailove.view.DensityUtils;
import com.yy.commonui.R;

/**
 * A Layout that arranges its children in lines, wrapping to a new line when the current one is full,
 * or in a fixed number of columns. Children may be supplied by an
 * {@link android.widget.Adapter Adapter} attached to this layout.
 */
public class LineBreakLayout extends ViewGroup {

    private int verticalSpacing = 20;
    private int horizontalSpacing = 20;

    private Paint dividerPaint;

    private int columnWidth;
    private int dividerInset = 0;

    private Rect lineRect;
    private Rect layoutRect;

    /**
     * Only -1 means no line limit, while any numColumns of zero or below selects wrapping instead
     * of columns.
     */
    private int maxLine = -1;
    private int numColumns = -1;
    /**
     * Counts GONE children too, so it matches child indexes when onLayout walks the children.
     */
    private int measuredChildCount = 0;

    private boolean hasDivider = false;

    private Path dividerPath;

    private int gravity = Gravity.NO_GRAVITY;

    private Adapter adapter;

    private DataSetObserver dataSetObserver;

    private OnItemClickListener onItemClickListener;

    public LineBreakLayout(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * 计算行宽度
     *
     * @param index 子节点下标索引
     * @param start 开始坐标
     * @param end   结束坐标
     */
    private int computeLineWidth(int index, int start, int end) {
        // Sums the widths of the visible children that fit between start and end from index
        // onward, with spacing between them. For example, start 0, end 300, three widths of 100
        // and spacing 10 give 210, because the third child would reach 320.
        int x = start;
        int count = getChildCount();
        int totalWidth = 0;

        for (int i = index; x < end && i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            if (x + width > end) {
                break;
            }

            x += width + horizontalSpacing;
            totalWidth += width + horizontalSpacing;
        }

        if (totalWidth > 0) {
            totalWidth -= horizontalSpacing;
        }

        return totalWidth;
    }

    private void initFromAttributes(Context context, AttributeSet attributeSet) {
        // 10dp defaults replace the field initializers; XML values read below override them.
        verticalSpacing = DensityUtils.dpToPx(10.0f);
        horizontalSpacing = DensityUtils.dpToPx(10.0f);
        lineRect = new Rect();
        layoutRect = new Rect();

        dividerPaint = new Paint();
        dividerPath = new Path();

        if (attributeSet != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.LineBreakLayout);
            // Absent attributes keep the current values. Dividers are enabled only when the
            // divider attribute is present, since any setDivider call turns them on.
            setGravity(attributes.getInteger(R.styleable.LineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(attributes.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, verticalSpacing));
            setHorizontalSpacing(attributes.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, horizontalSpacing));
            setNumColumns(attributes.getInt(R.styleable.LineBreakLayout_android_numColumns, numColumns));

            if (attributes.hasValue(R.styleable.LineBreakLayout_android_divider)) {
                setDivider(attributes.getColor(R.styleable.LineBreakLayout_android_divider, Color.TRANSPARENT));
            }

            attributes.recycle();
        }
    }


    /**
     * Removes surplus trailing children. Existing children are passed to getView as the
     * convertView and the returned view is ignored, so the adapter must rebind that view in place.
     * Missing positions get new views, click-bound before they are added. A non-null adapter is
     * required.
     */
    private void populateChildren() {
        int count = getChildCount();
        int adapterCount = adapter.getCount();

        if (count > adapterCount) {
            removeViews(adapterCount, count - adapterCount);
        }

        for (int i = 0; i < adapterCount; i++) {
            if (i < getChildCount()) {
                View child = getChildAt(i);
                adapter.getView(i, child, this);
            } else {
                View child = adapter.getView(i, null, null);
                if (child != null) {
                    bindItemClick(child, i);
                    addView(child);
                }
            }
        }
    }


    /**
     * Returns early without a listener; setOnItemClickListener binds existing children later. The
     * listener is read again at click time, so clearing it silences clicks already bound.
     */
    private void bindItemClick(View view, final int position) {
        if (onItemClickListener == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(LineBreakLayout.this, view, position);
                }
            }
        });
    }

    /**
     * Fills rectangles over the children after they draw. The row tests divide by numColumns, so
     * dividers expect column mode with numColumns above zero.
     */
    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!hasDivider) {
            return;
        }

        dividerPath.reset();

        int cells = getChildCount();
        View preView = null;

        for (int i = 0; i < cells; i++) {
            View child = getChildAt(i);

            if (preView == null) {
                preView = child;
                continue;
            }

            // A child starting a row, such as index 3 with 3 columns, adds a full-width band
            // between the previous row's bottom and this row's top, plus a bar to its right.
            if (i > 0 && i % numColumns == 0) {
                // 第一行没有分割线
                // 当前行在上一行的分割线
                dividerPath.addRect(0, preView.getBottom(), getWidth(), child.getTop(), Path.Direction.CW);

                // 当前行第一个子节点右侧的分割线
                dividerPath.addRect(child.getRight(),
                                child.getTop() + dividerInset,
                                child.getRight() + horizontalSpacing,
                                child.getBottom() - dividerInset,
                                Path.Direction.CW);
            } else if (i % numColumns <= numColumns) {
                //每行中的分割线
                dividerPath.addRect(preView.getRight(),
                                preView.getTop() + dividerInset,
                                child.getLeft(),
                                child.getBottom() - dividerInset,
                                Path.Direction.CW);

                //最后一行缺的
                if (i == cells - 1 && i % numColumns != numColumns - 1) {
                    // For example, with 8 children in 3 columns, index 7 ends the short last row
                    // and gets this bar.
                    dividerPath.addRect(child.getRight(),
                                    child.getTop() + dividerInset,
                                    child.getRight() + horizontalSpacing,
                                    child.getBottom() - dividerInset,
                                    Path.Direction.CW);
                }
            }

            preView = child;
        }

        dividerPath.close();

        canvas.drawPath(dividerPath, dividerPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // itemY is measured from the content top, and paddingTop is added per child. The right
        // limit is the width minus paddingRight. Children past measuredChildCount, cut off by
        // maxLine, are not laid out here.
        int paddingLeft = getPaddingLeft();
        int itemX = paddingLeft;
        int itemY = 0;
        int lineHeight = 0;

        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int width = r - l - paddingRight;

        for (int i = 0; i < measuredChildCount; i++) {
            View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (child.getVisibility() == GONE) {
                continue;
            }

            // Index 0 always opens the first line with no vertical spacing; later wraps move down
            // by the previous line's height plus verticalSpacing.
            if (itemX + childWidth > width || i == 0) {
                itemY += lineHeight + (i == 0 ? 0 : verticalSpacing);

                itemX = paddingLeft;

                lineRect.set(itemX, itemY, width, itemY + childHeight);

                // Aligns the line's content inside lineRect. For example, CENTER_HORIZONTAL with a
                // 300 px line starting at 0 and content 210 wide starts the line at 45.
                if (Gravity.isHorizontal(gravity)) {
                    int lineWidth = computeLineWidth(i, itemX, width);
                    Gravity.apply(gravity, lineWidth, childHeight, lineRect, layoutRect);
                    itemX = layoutRect.left;
                }

                lineHeight = childHeight;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }

            int childTop = itemY + paddingTop;

            child.layout(itemX, childTop, itemX + childWidth, childTop + childHeight);
            itemX += childWidth;
            itemX += horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapping mode measures children with the parent's specs and replays the wrapping to find
        // lines and height. Column mode measures each child at columnWidth. EXACTLY specs override
        // the computed size.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int w = 0;
        int h = 0;

        int left = 0;
        int top = 0;

        int currentH = 0;
        int maxChildHeight = 0;

        int row = 0;

        int count = getChildCount();
        measuredChildCount = 0;

        if (numColumns <= 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            for (int i = 0; i < count; i++) {
                measuredChildCount++;
                View child = getChildAt(i);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                if (child.getVisibility() == GONE) {
                    continue;
                }

                left += childWidth;

                // left already includes one spacing per earlier child. With 300 px free, widths of
                // 100 and spacing 10, the third child reaches 320 and wraps.
                if (left > (widthSize - getPaddingLeft() - getPaddingRight())) {
                    // maxLine 为 -1 时不限制行数
                    if (maxLine != -1 && row >= maxLine - 1) {
                        // On the last allowed line, for example maxLine 2 with row 1, the
                        // overflowing child is uncounted and measuring stops.
                        measuredChildCount--;
                        break;
                    }

                    row++;

                    left = childWidth;
                    top += currentH + verticalSpacing;
                    currentH = childHeight;
                } else {
                    currentH = Math.max(currentH, childHeight);
                }

                // Holds the current line's height, so after the loop the last line's height is
                // what gets added to top.
                maxChildHeight = currentH;
                left += horizontalSpacing;
            }
        } else {
            int canUseWidth = widthSize - getPaddingLeft() - getPaddingRight();
            // Splits the free width after the gaps. For example, 1000 px, 3 columns and spacing 20
            // give (1000 - 40) / 3 = 320.
            columnWidth = (int) ((canUseWidth - horizontalSpacing * 1.0f * (numColumns - 1)) / numColumns);
            int childHeight = 0;
            int preMaxHeight = 0;

            // Counts full rows only, so it is 0 when there are fewer children than columns; the
            // width below then wraps the content.
            row = (int) ((count * 1.0f) / numColumns);

            for (int i = 0; i < count; i++) {
                measuredChildCount++;

                View child = getChildAt(i);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
                int childWidthPadding = 0;
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
                int childHeightPadding = 0;

                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving each child exactly
                // columnWidth and an unbounded height.
                child.measure(getChildMeasureSpec(childWidthMeasureSpec, childWidthPadding, -1),
                                getChildMeasureSpec(childHeightMeasureSpec, childHeightPadding, -2));

                childHeight = child.getMeasuredHeight();
                currentH = child.getMeasuredWidth();

                if (i % numColumns == 0) {
                    top += preMaxHeight + (i == 0 ? 0 : verticalSpacing);

                    left = currentH + horizontalSpacing;
                    preMaxHeight = childHeight;
                } else {
                    left += currentH + horizontalSpacing;
                    preMaxHeight = Math.max(preMaxHeight, childHeight);
                }

                maxChildHeight = preMaxHeight;
            }
        }

        // A single line reports its content width without the trailing spacing. For example, two
        // 100 px children with spacing 10 give 210 plus padding. More lines take widthSize.
        w = row == 0 ? Math.max(0, left - horizontalSpacing) + getPaddingLeft() + getPaddingRight() : widthSize;
        h = top + maxChildHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : w,
                        (heightMode == MeasureSpec.EXACTLY) ? heightSize : h);
    }

    /**
     * Detaches the observer from the old adapter, then registers a fresh one and populates at
     * once. Passing null leaves the current children in place.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            dataSetObserver = new DataSetObserver() {
                @Override public void onChanged() {
                    super.onChanged();
                    populateChildren();
                }
            };

            this.adapter.registerDataSetObserver(dataSetObserver);
            populateChildren();
        }
    }

    /**
     * 设置分割线
     *
     * @param color 颜色
     */
    public void setDivider(@ColorInt int color) {
        hasDivider = true;
        dividerPaint.setColor(color);
    }

    /**
     * Binds every current child by its index at once; later children are bound in
     * populateChildren.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        if (onItemClickListener == null) {
            return;
        }

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            bindItemClick(getChildAt(i), i);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * These setters only store values that are read on the next measure, layout or draw, and they
     * request none themselves.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout parent, View child, int position);
    }
}
