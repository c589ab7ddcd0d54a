/*
 * Holds the resize settings (thread count, target quality and output image format) as an immutable
 * value built through MediaResizeConfigBuilder. The two annotations are source-only markers with
 * no members, so nothing checks that the Long values fall in their documented ranges.
 * ResizeImageTask reads these fields directly.
 */
package com.vi.minivideo.main.camera.localvideo.resize

/**
 * 媒体资源缩略配置：线程数、缩略质量、输出图片类型
 */
class MediaResizeConfig(
        val threadMax: Int,
        @ResizeQuality
        val resizeQuality: Long,
        @OutputImageType
        val outputImageType: Long
) {

    /**
     * 缩略质量：1 = 540p，2 = 720p，3 = 1080p
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeQuality

    /**
     * 输出图片类型：3 = JPEG，4 = PNG，5 = 跟随原图格式
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OutputImageType

    /**
     * The defaults give one thread, quality 1 and output type 4, and each setter returns the
     * builder so calls can chain before build.
     */
    class MediaResizeConfigBuilder(
            private var threadMax: Int = 1,

            @ResizeQuality
            private var resizeQuality: Long = 1,

            @OutputImageType
            private var outputImageType: Long = 4
    ) {
        fun setThreadMax(threadMax: Int): MediaResizeConfigBuilder {
            this.threadMax = threadMax
            return this
        }

        fun setResizeQuality(@ResizeQuality resizeQuality: Long): MediaResizeConfigBuilder {
            this.resizeQuality = resizeQuality
            return this
        }

        fun setOutputImageType(@OutputImageType outputImageType: Long): MediaResizeConfigBuilder {
            this.outputImageType = outputImageType
            return this
        }

        /**
         * Compares only the three settings, which keeps it consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MediaResizeConfigBuilder) return false

            if (threadMax != other.threadMax) return false
            if (resizeQuality != other.resizeQuality) return false
            if (outputImageType != other.outputImageType) return false

            return true
        }

        /**
         * Example with the defaults: 1, then 31 × 1 + 1 = 32, then 31 × 32 + 4 = 996.
         */
        override fun hashCode(): Int {
            var result = threadMax
            result = 31 * result + resizeQuality.hashCode()
            result = 31 * result + outputImageType.hashCode()
            return result
        }


        override fun toString(): String {
            return "MediaResizeConfigBuilder(threadMax=$threadMax, resizeQuality=$resizeQuality, outputImageType=$outputImageType)"
        }

        fun build(): MediaResizeConfig {
            return MediaResizeConfig(threadMax, resizeQuality, outputImageType)
        }
    }

    companion object
}
