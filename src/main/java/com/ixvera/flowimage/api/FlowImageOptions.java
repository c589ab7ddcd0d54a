/*
 * Carries the settings for the flow-image screen and is created only through the nested Builder,
 * since the sole constructor takes one. Callers chain Builder setters, call build, and hand the
 * result to FlowImageLauncher. The constructor copies every Builder field and the class then
 * offers getters only, so scalar values and strings are fixed at build time. The extras map and
 * water result are exceptions: they are shared by reference with whoever supplied them.
 */
package com.ixvera.flowimage.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.flowimage.util.StringHolder;
import com.ixvera.flowimage.videocompose.VideoParam;

import java.io.Serializable;
import java.util.HashMap;

public class FlowImageOptions implements Serializable {

    /**
     * Both paths are stored as given; nothing here checks that they exist or that they differ.
     */
    private String inputImagePath;

    private String outputVideoPath;

    private VideoParam videoParam;

    /**
     * Holds the factory class rather than an instance, so whoever reads the options has to create
     * the instance from it.
     */
    private Class<? extends FlowImageFactory> factory;

    /**
     * 限制的输入图片最大宽度
     */
    private int limitInputImgWidth;

    /**
     * 限制的输入图片最大高度
     */
    private int limitInputImgHeight;

    // 下一步按钮的文案
    private String nextBtnText;

    private String appName;

    private String userId;

    /**
     * 扩展数据
     */
    private HashMap<String, String> extras;

    /**
     * 是否需要水印，默认0
     */
    private int needWatermark;

    /**
     * 水印下发数据
     */
    private StringHolder waterResult;

    /** 请求码 */
    private int requestCode;

    /**
     * 是否展示预览播放View
     */
    private int showPreviewView;

    /**
     * Defaults to false here and in the Builder, so music stays shown unless setIsHideMusic(true)
     * is called.
     */
    private boolean isHideMusic = false;


    /**
     * Reads the builder's state at the moment build is called, so later builder changes do not
     * reach this object. The exception is extras and waterResult, which point at the same objects
     * the builder holds.
     */
    public FlowImageOptions(Builder builder) {
        this.inputImagePath = builder.inputImagePath;
        this.outputVideoPath = builder.outputVideoPath;
        this.videoParam = builder.videoParam;
        this.factory = builder.factory;
        this.requestCode = builder.requestCode;
        this.limitInputImgWidth = builder.limitInputImgWidth;
        this.limitInputImgHeight = builder.limitInputImgHeight;
        this.nextBtnText = builder.nextBtnText;
        this.appName = builder.appName;
        this.userId = builder.userId;
        this.needWatermark = builder.needWatermark;
        this.showPreviewView = builder.showPreviewView;
        this.waterResult = builder.waterResult;
        this.extras = builder.extras;

        this.isHideMusic = builder.isHideMusic;
    }

    public int getShowPreviewView() {
        return showPreviewView;
    }

    public String getAppName() {
        return appName;
    }

    public String getUserId() {
        return userId;
    }

    public int getLimitInputImgWidth() {
        return this.limitInputImgWidth;
    }

    public int getLimitInputImgHeight() {
        return this.limitInputImgHeight;
    }

    /**
     * Returns the very map passed to setExtraInfo, or null if it was never set; edits to it are
     * seen by every holder of that map.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getNextBtnText() {
        return nextBtnText;
    }

    public int getNeedWatermark() {
        return needWatermark;
    }

    public StringHolder getWaterResult() {
        return waterResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getInputImagePath() {
        return inputImagePath;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    public Class<? extends FlowImageFactory> getFactory() {
        return factory;
    }

    public boolean getIsHideMusic() {
        return isHideMusic;
    }

    /**
     * Fields left unset keep Java defaults. Paths, strings, the map and the factory stay null;
     * needWatermark, showPreviewView, requestCode and both size limits stay 0; isHideMusic stays
     * false.
     */
    public static class Builder {
        private String inputImagePath;
        private String outputVideoPath;
        private VideoParam videoParam;
        private Class<? extends FlowImageFactory> factory;
        private HashMap<String, String> extras;
        /**
         * 是否需要水印
         */
        private int needWatermark;
        private StringHolder waterResult;
        private String nextBtnText;

        /** 请求码 */
        private int requestCode;

        private int showPreviewView;

        private int limitInputImgWidth;
        private int limitInputImgHeight;

        private String appName;
        private String userId;

        private boolean isHideMusic = false;

        public Builder() {
        }

        /**
         * @param limitInputImgWidth  最大宽度
         * @param limitInputImgHeight 最大高度
         */
        public Builder setLimitInputImgSize(int limitInputImgWidth, int limitInputImgHeight) {
            // Width and height are always set together; if this is never called, both limits
            // remain 0.
            this.limitInputImgWidth = limitInputImgWidth;
            this.limitInputImgHeight = limitInputImgHeight;
            return this;
        }

        private Builder setVideoParam(@Nullable VideoParam videoParam) {
            this.videoParam = videoParam;
            return this;
        }

        /**
         * Each call builds a new options object from the current builder state. One builder can
         * therefore yield several options that differ only in what changed between calls, though
         * they all share the same extras map.
         */
        public FlowImageOptions build() {
            return new FlowImageOptions(this);
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * The caller's map is stored itself, not copied, so later edits by the caller show up in
         * options already built from it.
         */
        public Builder setExtraInfo(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setFactory(@NonNull Class<? extends FlowImageFactory> factory) {
            this.factory = factory;
            return this;
        }

        public Builder setInputImagePath(@NonNull String inputImagePath) {
            this.inputImagePath = inputImagePath;
            return this;
        }

        public Builder setIsHideMusic(boolean isHideMusic) {
            this.isHideMusic = isHideMusic;
            return this;
        }

        public Builder setNeedWatermark(int needWatermark) {
            this.needWatermark = needWatermark;
            return this;
        }

        public Builder setNextBtnText(String nextBtnText) {
            this.nextBtnText = nextBtnText;
            return this;
        }

        public Builder setOutputVideoPath(@NonNull String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * @param showPreviewView 是否展示预览播放View
         */
        public Builder setShowPreviewView(@NonNull int showPreviewView) {
            this.showPreviewView = showPreviewView;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setWaterResult(StringHolder waterResult) {
            this.waterResult = waterResult;
            return this;
        }
    }

}
