package yang.brickfw;

/**
 * Where a brick stands in its list: its position and the count of bricks, and its index among the
 * bricks of its type.
 */
public class BrickPositionInfo {
    public int position = -1;
    public int count;
    public int positionInType = -1;
    public int countInType;
}
