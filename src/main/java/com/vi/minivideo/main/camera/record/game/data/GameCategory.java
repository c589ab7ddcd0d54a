package com.vi.minivideo.main.camera.record.game.data;

/**
 * A tab of the expression panel: one group of the expression list, its type, and whether its tab
 * is selected.
 */
public class GameCategory {
    private int id;
    private GameData.DataBean dataBean;
    private GroupExpandJson.ExpressionType type;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDataBean(GameData.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public void setType(GroupExpandJson.ExpressionType type) {
        this.type = type;
    }

    /** The group's name from the list, "" before data is set. */
    public String getName() {
        return dataBean == null || dataBean.name == null ? "" : dataBean.name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
