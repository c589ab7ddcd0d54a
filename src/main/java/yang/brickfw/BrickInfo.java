package yang.brickfw;

/**
 * One item of a BrickRecyclerView: its type (which builder makes its view), its data, and how many
 * bricks share a row of a grid (columns, 1 = the whole row).
 */
public class BrickInfo {
    private final String type;
    private Object extra;
    private int columns = 1;

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
