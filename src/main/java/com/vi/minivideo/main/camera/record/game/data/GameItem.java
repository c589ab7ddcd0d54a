package com.vi.minivideo.main.camera.record.game.data;

/**
 * One cell of the expression panel: the expression (mGame), its group (categoryID) and kind, and
 * its state in the panel: selected, download state (0 none, 1 downloading, 2 done, 3 failed),
 * progress in percent and the zip and unzip paths.
 */
public class GameItem {
    public int id;
    public int categoryID;
    public GroupExpandJson.ExpressionType type = GroupExpandJson.ExpressionType.EFFECT;
    /** 0 = the placeholder cell of a music group, 1 = an expression. */
    public int itemType;
    public int position;
    public boolean isSelected;
    public int downloadState;
    public int progeress;
    public String zipPath;
    public String unzipPath;
    public GameBean mGame;
    private boolean isRecommend;

    public GameBean getGameBean() {
        return mGame;
    }

    public void setGameBean(GameBean game) {
        mGame = game;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isRecommendType() {
        return isRecommend;
    }

    @Override
    public String toString() {
        return "GameItem{id=" + id + ", categoryID=" + categoryID + ", type=" + type + ", isSelected=" + isSelected
                + ", downloadState=" + downloadState + ", progress=" + progeress + "}";
    }
}
