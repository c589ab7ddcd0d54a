/*
 * Holds the settings for a smart clip run: input paths, a list of clip values, and the decoder and
 * audio flags. The nested Builder starts with empty lists, decoding enabled and audio kept. Its
 * setters return the builder for chaining.
 */
package com.ixvera.bi.videoeditor.cropper

/**
 * @Description: 智能裁剪配置
 */
class SmartClipConfig(
    val inputList: List<String>,
    val clipList: List<Long>,
    val enableDecorder: Boolean,
    val removeAudio: Boolean
) {
    class Builder(
        private var inputList: List<String> = arrayListOf(),
        private var clipList: List<Long> = arrayListOf(),
        private var enableDecorder: Boolean = true,
        private var removeAudio: Boolean = false
    ) {
        fun setClipList(clipList: List<Long>): SmartClipConfig.Builder {
            this.clipList = clipList
            return this
        }

        fun setEnableDecorder(enableDecorder: Boolean): SmartClipConfig.Builder {
            this.enableDecorder = enableDecorder
            return this
        }

        fun setInputList(inputList: List<String>): SmartClipConfig.Builder {
            this.inputList = inputList
            return this
        }

        fun setRemoveAudio(removeAudio: Boolean): SmartClipConfig.Builder {
            this.removeAudio = removeAudio
            return this
        }

        /**
         * Each call makes a new config from the current values, so the builder can be reused after
         * build.
         */
        fun build(): SmartClipConfig {
            return SmartClipConfig(inputList, clipList, enableDecorder, removeAudio)
        }
    }
}
