/*
 * Holds what scanStickerFiles finds in an unpacked sticker pack: config or game file path, default
 * music, voice-change config and example, plus the owning ExpressionInfo, sent inside
 * ExpressionDecompressEvent.
 */
package com.vi.minivideo.main.expression;

public class ExpressionExtInfo {

    public String filePath;

    /**
     * 默认音乐
     */
    public String voicePath;

    /**
     * 变声路径
     */
    public String changeVoicePath;

    /**
     * 变声示例
     */
    public String changeVoiceExPath;
    public ExpressionInfo expressionInfo;

    @Override
    public String toString() {
        return "ExpressionExtInfo={" +
                "filePath=" + filePath +
                ", voicePath=" + voicePath +
                ", changeVoicePath=" + changeVoicePath +
                ".changeVoiceExPath=" + changeVoiceExPath +
                "}";
    }
}
