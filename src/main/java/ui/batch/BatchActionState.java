/*
 * Mutable display state for the select, select-all and delete controls: a colour, two labels and a
 * selection flag, each with a default.
 */
package ui.batch;

public class BatchActionState {

    //选中、全选、删除的view的控件
    private int color = 0xff999999;
    private String deleteText = "删除";
    /**
     * Starts unselected, and no code here ties this flag to the colour or the labels.
     */
    private boolean selected = false;
    private String selectAllText = "全选";

    public int getColor() {
        return color;
    }

    public String getDeleteText() {
        return deleteText;
    }

    public String getSelectAllText() {
        return selectAllText;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeleteText(String deleteText) {
        this.deleteText = deleteText;
    }

    public void setSelectAllText(String selectAllText) {
        this.selectAllText = selectAllText;
    }
}
