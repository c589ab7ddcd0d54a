package yang.brickfw;

import java.util.ArrayList;
import java.util.List;

/**
 * The spacing a brick asks for around itself (paddings, used as item offsets) and the dividers to
 * draw in it, given the brick's bounds and its place in the list.
 */
public class DecorationInfo {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final BrickPositionInfo positionInfo;
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private final List<DecorationItemInfo> decorationItems = new ArrayList<>();

    public DecorationInfo(BrickPositionInfo positionInfo) {
        this(0, 0, 0, 0, positionInfo);
    }

    public DecorationInfo(int left, int right, int top, int bottom, BrickPositionInfo positionInfo) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.positionInfo = positionInfo;
    }

    public BrickPositionInfo getPositionInfo() {
        return positionInfo;
    }

    /** A divider of the given width and colour left of the brick. */
    public void setDividerLeft(int color, int width) {
        leftPadding = width;
        decorationItems.add(new DecorationItemInfo(left - width, top, left, bottom, color));
    }

    public List<DecorationItemInfo> getDecorationItems() {
        return decorationItems;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    /** One rectangle to fill with a colour, inset by its margins. */
    public static class DecorationItemInfo {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final int drawableColor;

        DecorationItemInfo(int left, int top, int right, int bottom, int drawableColor) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.drawableColor = drawableColor;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeftMargin() {
            return 0;
        }

        public int getTopMargin() {
            return 0;
        }

        public int getRightMargin() {
            return 0;
        }

        public int getBottomMargin() {
            return 0;
        }

        public int getDrawableColor() {
            return drawableColor;
        }
    }
}
