/*
 * Holds the settings for one video crop. A fluent Builder collects them, together with an Activity
 * or Fragment to launch from and a request code, and Builder.start hands the result to
 * VideoCropActivity. The private constructor copies each value into a config that exposes only
 * getters. The three duration setters share the fixProgress flag, so whichever runs last decides
 * whether the output length is fixed or kept between a minimum and maximum.
 */
package com.dralavo.videocropper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class CropConfig implements Serializable {

    /**
     * 剪裁视频的输入位置
     **/
    private String inputVideoPath;

    /**
     * 剪裁完的视频输出位置
     **/
    private String outputVideoPath;

    private long outputVideoDurationMs;// 剪裁完的视频最终时长
    private int outputVideoWidth;// 剪裁完的视频最终宽度
    private int outputVideoHeight;// 剪裁完的视频最终高度
    private int cropType;// 剪裁类型
    private int outputBitrate;// 输出码率
    private boolean fixProgress;// 是否固定输出视频时长
    private long outputStartTimeMs;// 剪裁开始计时点
    private long minOutputVideoDurationMs;// 不固定输出视频时，视频的最小时长
    private long maxOutputVideoDurationMs;// 不固定输出视频时，视频的最大时长
    private boolean justGetCropInfo = false;// 仅获取剪裁信息


    /**
     * Only Builder calls this. It copies every builder field except the launcher and request code,
     * so builder changes made after the build never reach an existing config.
     */
    private CropConfig(Builder builder) {
        inputVideoPath = builder.inputVideoPath;
        outputVideoPath = builder.outputVideoPath;
        outputVideoDurationMs = builder.outputVideoDurationMs;
        outputVideoWidth = builder.outputVideoWidth;
        outputVideoHeight = builder.outputVideoHeight;
        cropType = builder.cropType;
        outputBitrate = builder.outputBitrate;
        fixProgress = builder.fixProgress;
        outputStartTimeMs = builder.outputStartTimeMs;
        minOutputVideoDurationMs = builder.minOutputVideoDurationMs;
        maxOutputVideoDurationMs = builder.maxOutputVideoDurationMs;
        justGetCropInfo = builder.justGetCropInfo;
    }

    public int getCropType() {
        return cropType;
    }

    public String getInputVideoPath() {
        return inputVideoPath;
    }

    public long getMaxOutputVideoDurationMs() {
        return maxOutputVideoDurationMs;
    }

    public long getMinOutputVideoDurationMs() {
        return minOutputVideoDurationMs;
    }

    public int getOutputBitrate() {
        return outputBitrate;
    }

    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }

    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    public boolean isFixProgress() {
        return fixProgress;
    }

    public boolean isJustGetCropInfo() {
        return justGetCropInfo;
    }

    public static class Builder {

        private String inputVideoPath;
        private String outputVideoPath;
        /**
         * When setOutputVideoDurationMs is never called, this default makes an unset fixed
         * duration read as the largest long rather than zero.
         */
        private long outputVideoDurationMs = Long.MAX_VALUE;// 剪裁完的视频最终时长
        private long outputStartTimeMs;
        private long minOutputVideoDurationMs;
        private long maxOutputVideoDurationMs;
        private int outputVideoWidth;
        private int outputVideoHeight;
        private int cropType;
        private int outputBitrate;
        /**
         * Used when setRequestCode is not called, and passed unchanged to VideoCropActivity.start.
         */
        private int requestCode = 0x1D8B;
        /**
         * Starts true, so a builder with no duration setter called reports a fixed duration of
         * Long.MAX_VALUE.
         */
        private boolean fixProgress = true;
        private boolean justGetCropInfo = false;

        /**
         * Only one of activity and fragment is set, by whichever package-private constructor made
         * the builder, so builders are created only inside this package.
         */
        private Activity activity;
        private Fragment fragment;

        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Builds the config from the builder's current state and launches from the activity if one
         * was given, otherwise from the fragment. If the fragment is not attached and getContext
         * returns null, nothing is launched and no error is raised.
         */
        public void start() {
            CropConfig config = new CropConfig(this);
            if (activity != null) {
                VideoCropActivity.start(activity, config, requestCode);
            } else if (fragment != null && fragment.getContext() != null) {
                VideoCropActivity.start(fragment, config, requestCode);
            }
        }

        /**
         * 剪裁视频的时候，设置的剪裁好的视频的最大时长，单位ms
         * 当调用该方法时，不固定输出视频的时长进程
         **/
        public Builder setMaxOutputVideoDurationMs(long maxOutputVideoDurationMs) {
            this.maxOutputVideoDurationMs = maxOutputVideoDurationMs;
            // Example: setMinOutputVideoDurationMs(3000).setMaxOutputVideoDurationMs(15000) leaves
            // fixProgress false, but a later setOutputVideoDurationMs(10000) turns it back to
            // true. The min and max values stay stored either way.
            setFixProgress(false);
            return this;
        }

        /**
         * 剪裁视频的时候，设置的剪裁好的视频的最小时长，单位ms
         * 当调用该方法时，不固定输出视频的时长进程
         **/
        public Builder setMinOutputVideoDurationMs(long minOutputVideoDurationMs) {
            this.minOutputVideoDurationMs = minOutputVideoDurationMs;
            setFixProgress(false);
            return this;
        }

        /**
         * 设置剪裁好的视频的固定时长，单位ms
         * 当调用该方法时，输出视频时长就是固定值
         **/
        public Builder setOutputVideoDurationMs(long outputVideoDurationMs) {
            this.outputVideoDurationMs = outputVideoDurationMs;
            // Turns fixProgress back on, overriding any earlier min or max setter call.
            setFixProgress(true);
            return this;
        }

        /**
         * 设置剪裁好的视频的宽高
         **/
        public Builder setOutputVideoSize(int outputVideoWidth, int outputVideoHeight) {
            this.outputVideoWidth = outputVideoWidth;
            this.outputVideoHeight = outputVideoHeight;
            return this;
        }

        /**
         * 设置剪裁类型
         **/
        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        /**
         * Each duration setter overwrites this flag, so a direct call only holds if it comes after
         * them.
         */
        public Builder setFixProgress(boolean fixProgress) {
            this.fixProgress = fixProgress;
            return this;
        }

        /**
         * 设置待剪裁视频的输入地址
         **/
        public Builder setInputVideoPath(String inputVideoPath) {
            this.inputVideoPath = inputVideoPath;
            return this;
        }

        /**
         * 设置是否仅获取剪裁信息
         **/
        public Builder setJustGetCropInfo(boolean justGetCropInfo) {
            this.justGetCropInfo = justGetCropInfo;
            return this;
        }

        /**
         * 设置输出码率
         **/
        public Builder setOutputBitrate(int outputBitrate) {
            this.outputBitrate = outputBitrate;
            return this;
        }

        /**
         * 设置要输出视频的开始点
         **/
        public Builder setOutputStartTimeMs(long outputStartTimeMs) {
            this.outputStartTimeMs = outputStartTimeMs;
            return this;
        }

        /**
         * 设置要输出视频的地址
         **/
        public Builder setOutputVideoPath(String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
