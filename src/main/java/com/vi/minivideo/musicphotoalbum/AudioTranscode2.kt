/*
 * Factory function that creates a new AudioTranscode on every invocation.
 */
package com.vi.minivideo.musicphotoalbum

import com.alrabex.api.process.AudioTranscode

object AudioTranscode2 : () -> AudioTranscode {
    override fun invoke(): AudioTranscode {
        return AudioTranscode()
    }
}
