package com.vi.minivideo.main.expression;

import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.data.ItemExpandJson;

/**
 * One face sticker or music magic: what the list response names (id, md5, urls...), where its
 * pack was unzipped (filePath) and its download state (0 none, 1 to download, 4 unzipping) and
 * progress in percent.
 */
public class ExpressionInfo {
    public String mTitle;
    public String mImgId;
    public String mThumbnailUrl;
    public String mUrl;
    public String md5;
    public String mTip;
    public String operationType;
    public String mType;
    public String mResourceType;
    public String mTopicName;
    public ItemExpandJson expandJsonObj;
    public String filePath;
    public int downloadState;
    public int downloadProgress;
    private GroupExpandJson.ExpressionType effectType = GroupExpandJson.ExpressionType.EFFECT;

    public GroupExpandJson.ExpressionType getEffectType() {
        return effectType;
    }

    public void setEffectType(GroupExpandJson.ExpressionType effectType) {
        this.effectType = effectType;
    }

    @Override
    public String toString() {
        return "ExpressionInfo{mImgId=" + mImgId + ", mTitle=" + mTitle + ", md5=" + md5
                + ", operationType=" + operationType + ", effectType=" + effectType + "}";
    }
}
