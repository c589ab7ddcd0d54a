package com.vi.minivideo.main.expression;

import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Face stickers and music magic of the record screen: the list from the server, downloads, the
 * unzipped packs and the expression in use per type.
 */
public interface IExpressionCore {

    boolean checkSketchExpression(ExpressionInfo candidate);

    void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, ExpressionDownloadListener downloadListener);

    void decompressAndUseFaceStickerFile(ExpressionInfo expressionInfo);

    void downloadStickerFile(ExpressionInfo expressionInfo, ExpressionDownloadListener downloadListener);

    ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType expressionType);

    void requestExpressionList(String typeId);

    void reset();

    void restoreSketchExpression(ExpressionInfo expressionInfo);

    void setClickPosition(int clickPosition, String clickType);

    void setCurrentExpression(ExpressionInfo info, GroupExpandJson.ExpressionType expressionType);

    int getClickPosition();

    String getClickType();

    String getCurrentMusicPath();

    List<ExpressionInfo> getExpressionData(String typeId);

    ArrayList<ExpressionTypeInfo> getExpressionType();

    boolean getIsUsingFaceSticker();

    boolean isMusicExpressionForbidden();

    boolean isProcessingSticker();

    boolean isResumeFromDrart();

    boolean isUsingGameExpression();

    boolean isUsingMusicExpression();

    void setCurrentMusicPath(String path);

    void setForbidUseMusicExpression(boolean isForbidUseMusicExpression);

    void setIsProcessingSticker(boolean isProcessingSticker);

    void setIsResumeFromDraft(boolean isResumeFromDraft);

    void setIsUsingFaceSticker(boolean isUsingFaceSticker);

    void setIsUsingGameExpression(boolean isUsingGameExpression);

    void setIsUsingMusicExpression(boolean isUsingMusicExpression);
}
