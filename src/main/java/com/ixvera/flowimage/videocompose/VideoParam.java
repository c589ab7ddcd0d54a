/*
 * Holds the export settings for video composition: maximum bit rate, export ratio, and output
 * width and height. It is built through the nested Builder and is serializable, so it can be
 * passed on as one object.
 */
package com.ixvera.flowimage.videocompose;

import java.io.Serializable;

/**
 * @Description 视频参数
 */
public class VideoParam implements Serializable {
    private static final long serialVersionUID = 5802703421083731345L;
    /**
     * 最大bit 码率
     */
    private int maxBitRate;
    /**
     * 视频导出比例
     */
    private float exportRatio;
    /**
     * 视频导出宽度
     */
    private int exportWidth;
    /**
     * 视频导出高度
     */
    private int exportHeight;

    public void setMaxBitRate(int maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    public void setExportRatio(float exportRatio) {
        this.exportRatio = exportRatio;
    }

    public int getExportWidth() {
        return exportWidth;
    }

    public void setExportWidth(int exportWidth) {
        this.exportWidth = exportWidth;
    }

    public int getExportHeight() {
        return exportHeight;
    }

    public void setExportHeight(int exportHeight) {
        this.exportHeight = exportHeight;
    }

    /**
     * Copies all four builder fields; fields the builder never set stay at 0.
     */
    public VideoParam(Builder builder) {
        this.maxBitRate = builder.maxBitRate;
        this.exportRatio = builder.exportRatio;
        this.exportWidth = builder.exportWidth;
        this.exportHeight = builder.exportHeight;
    }

    /**
     * Only setExportSize is public here. exportRatio and maxBitRate are private, so outside
     * VideoParam those values stay 0 until setExportRatio or setMaxBitRate is called on the built
     * object.
     */
    public static class Builder {
        private int maxBitRate;
        private float exportRatio;
        private int exportWidth;
        private int exportHeight;

        public Builder setExportSize(int exportWidth,int exportHeight){
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            return this;
        }

        private Builder exportRatio(float exportRatio) {
            this.exportRatio = exportRatio;
            return this;
        }

        private Builder maxBitRate(int maxBitRate) {
            this.maxBitRate = maxBitRate;
            return this;
        }

        public VideoParam build(){
            return new VideoParam(this);
        }

    }
}
