package com.vi.musicphotoalbum.util

import java.util.ArrayList

class ClipConfigs {

    /**
     * @param inputList     input video/image list.
     * @param clipList      clip list.
     * @param enableDecoder whether to enable the decoder.
     * @param removeAudio   whether to remove audio.
     */
    class ClipConfig(
        private var inputList: List<String> = ArrayList(),
        private var clipList: List<Long> = ArrayList(),
        private var enableDecoder: Boolean = true,
        private var removeAudio: Boolean = false) {



    }

}
