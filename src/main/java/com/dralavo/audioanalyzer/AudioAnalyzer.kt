/*
 * Splits an MP3 file into rhythm-based segment durations off the calling thread.
 * divideAudioByRhythm decodes the file on a new thread, feeds each spectrum to a
 * SpectralFluxSegmenter, and reports the segment lengths or a failure reason through the listener.
 * AudioProcessAlgorithm sets the call order: prepare once, processSpectrum once per frame in
 * order, then segmenting once at the end.
 */
package com.dralavo.audioanalyzer

import com.badlogic.audio.analysis.SpectrumProvider
import kotlin.concurrent.thread
import java.io.File
import java.io.FileInputStream

class AudioAnalyzer {
    interface DivideAudioByRhythmListener {
        fun onSuccess(segList: ArrayList<Float>)

        fun onFailed(reason: String)
    }

    companion object {
        fun divideAudioByRhythm(mp3FilePath: String, divideAudioByRhythmListener: DivideAudioByRhythmListener) {
            // Frames advance by 512 samples, and the segmenter gets the same value so it can turn
            // frame indices back into seconds.
            val hopSize = 512

            val algorithm = SpectralFluxSegmenter(hopSize)
            val mp3File = File(mp3FilePath)

            if (!mp3File.exists()) {
                // This failure is reported on the caller's thread, while every other outcome
                // arrives on the worker thread.
                divideAudioByRhythmListener.onFailed("MP3 File Not Found")
                return
            }

            thread {
                println("Fragmenting Starting")

                var input: FileInputStream? = null
                try {
                    input = FileInputStream(mp3FilePath)
                    val audio = com.badlogic.audio.io.MP3Decoder(
                            input
                    )
                    val spectrogram = SpectrumProvider(
                            audio,
                            1024,
                            hopSize,
                            true
                    )
                    var fs = spectrogram.nextSpectrum()

                    // The first spectrum's length sizes the segmenter's previous-frame buffer, so
                    // prepare has to run before any processSpectrum call.
                    algorithm.prepare(fs.size)

                    do {
                        algorithm.processSpectrum(spectrogram, fs)
                        fs = spectrogram.nextSpectrum()
                    } while (fs != null)


                    divideAudioByRhythmListener.onSuccess(algorithm.segmenting())

                } catch (e: Exception) {
                    e.printStackTrace()
                    divideAudioByRhythmListener.onFailed(e.message ?: e.toString())
                } finally {
                    input?.close()
                }
            }
        }
    }

    interface AudioProcessAlgorithm {
        fun prepare(size: Int)
        fun processSpectrum(spectrumProvider: SpectrumProvider, spectrum: FloatArray)
        fun segmenting(): ArrayList<Float>
    }
}
