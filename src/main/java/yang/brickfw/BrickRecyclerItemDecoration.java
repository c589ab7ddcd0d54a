/*
 * Reserves space around RecyclerView items and paints colored rectangles for them, letting each
 * holder or item view describe its own decoration. Both getItemOffsets and onDraw ask the parent
 * BrickRecyclerView for the item's position info and wrap it in a DecorationInfo. They then hand
 * it to the holder or view that implements IDecoration, which fills in paddings or decoration
 * items. The parent must be a BrickRecyclerView and each holder an AbstractBrickHolder, or the
 * casts throw.
 */
package yang.brickfw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview item本身的decoration部分
 */

class BrickRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint is reused for all drawing, and only its color changes per decoration item.
     */
    Paint paint = new Paint();

    private void draw(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            AbstractBrickHolder holder = (AbstractBrickHolder) parent.getChildViewHolder(child);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            BrickPositionInfo positionInfo = ((BrickRecyclerView) parent).getBrickPosition(holder);
            // An empty position info is used when the parent has none for this holder, so
            // updateDecoration never receives null.
            if (positionInfo == null) {
                positionInfo = new BrickPositionInfo();
            }

            // Bounds are widened by the child's layout margins, e.g. a left of 100 with a
            // leftMargin of 8 gives 92, so rectangles can cover the margin area.
            int leftMargin = child.getLeft() - layoutParams.leftMargin;
            int rightMargin = child.getRight() + layoutParams.rightMargin;
            int topMargin = child.getTop() - layoutParams.topMargin;
            int bottomMargin = child.getBottom() + layoutParams.bottomMargin;
            DecorationInfo decorationInfo = new DecorationInfo(leftMargin, rightMargin, topMargin, bottomMargin, positionInfo);
            IDecoration decoration = null;
            // The holder takes precedence over the view when both implement IDecoration.
            if (holder instanceof IDecoration) {
                decoration = (IDecoration) holder;
            } else if (child instanceof IDecoration) {
                decoration = (IDecoration) child;
            }
            if (decoration != null) {
                decoration.updateDecoration(decorationInfo);
            } else {
                continue;
            }
            for (DecorationInfo.DecorationItemInfo item : decorationInfo.getDecorationItems()) {
                paint.setColor(item.getDrawableColor());
                // Each rectangle is the item's bounds shrunk inward by that item's own margins.
                canvas.drawRect(
                        item.getLeft() + item.getLeftMargin(),
                        item.getTop() + item.getTopMargin(),
                        item.getRight() - item.getRightMargin(),
                        item.getBottom() - item.getBottomMargin(),
                        paint);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        AbstractBrickHolder holder = (AbstractBrickHolder) parent.getChildViewHolder(view);
        BrickPositionInfo positionInfo = ((BrickRecyclerView) parent).getBrickPosition(holder);
        if (positionInfo == null) {
            positionInfo = new BrickPositionInfo();
        }
        DecorationInfo decorationInfo = new DecorationInfo(positionInfo);
        IDecoration decoration = null;
        if (holder instanceof IDecoration) {
            decoration = (IDecoration) holder;
        } else if (view instanceof IDecoration) {
            decoration = (IDecoration) view;
        }
        // Without a decoration, outRect keeps the offsets set by super.
        if (decoration != null) {
            decoration.updateDecoration(decorationInfo);
            outRect.set(decorationInfo.getLeftPadding(), decorationInfo.getTopPadding(), decorationInfo.getRightPadding(), decorationInfo.getBottomPadding());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the children are drawn, so these rectangles appear
        // beneath the item views.
        draw(c, parent);
    }
}
