/*
 * Finds rhythmic onsets from spectral flux in two frequency bands and turns them into segment
 * durations in seconds. processSpectrum adds one rectified flux value per band per frame, measured
 * against the previous spectrum. segmenting then thresholds those series, keeps the strongest
 * peaks, thins them and returns the gaps between boundaries.
 */
package com.dralavo.audioanalyzer

import com.badlogic.audio.analysis.SpectrumProvider
import com.badlogic.audio.analysis.ThresholdFunction
import kotlin.math.abs

/**
 * SpectralFlux分段
 */
class SpectralFluxSegmenter(private val hopSize: Int) : AudioAnalyzer.AudioProcessAlgorithm {
    /**
     * Read in pairs, and the bins are inclusive, so the 4000 Hz bin counts in both bands.
     */
    private val bands = floatArrayOf(80f, 4000f, 4000f, 10000f)//80hz~4khz  4khz~10khz
    private val historySize = 50
    private val thresholdMultipliers = floatArrayOf(2f, 2f, 2f)
    private lateinit var lastSpectrum: FloatArray
    private val spectralFlux = ArrayList<ArrayList<Float>>()

    override fun prepare(size: Int) {
        lastSpectrum = FloatArray(size)
        for (i in 0 until bands.size / 2)
            spectralFlux.add(ArrayList())
    }

    override fun processSpectrum(spectrumProvider: SpectrumProvider, spectrum: FloatArray) {
        var i = 0
        while (i < bands.size) {
            var spectralFluxInBandSum = 0F
            val lb = spectrumProvider.fft.freqToIndex(bands[i])//to spectrum index
            val ub = spectrumProvider.fft.freqToIndex(bands[i + 1])
            var j = lb
            while (j <= ub) {
                //半波整流
                val bandDifference = spectrum[j] - lastSpectrum[j]
                // Equals max(diff, 0): a fall of 3 adds 0 and a rise of 2 adds 2.
                spectralFluxInBandSum += (bandDifference + abs(bandDifference)) / 2
                j++
            }
            spectralFlux[i / 2].add(spectralFluxInBandSum)
            i += 2
        }
        System.arraycopy(spectrum, 0, lastSpectrum, 0, spectrum.size)
    }

    override fun segmenting(): ArrayList<Float> {
        var threshold: ArrayList<MutableList<Float>> = ArrayList()
        for (i in 0 until bands.size / 2) {
            val averager = ThresholdFunction(historySize, thresholdMultipliers[i])//基于滑动窗口的静态平均（移动窗口更新）
            threshold.add(averager.calculate(spectralFlux[i]))
        }

        var peaks: MutableList<HashMap<String, Float>> = ArrayList()
        var totalAvg = 0f
        for (i in 0 until bands.size / 2) {
            totalAvg = 0f
            for (j in 0 until spectralFlux[i].size) {
                totalAvg += spectralFlux[i][j]
            }
            totalAvg /= spectralFlux[i].size

            for (j in 0 until spectralFlux[i].size) {
                // A frame is a peak only when it beats both its band's threshold and the band
                // mean.
                if (spectralFlux[i][j] - threshold[i][j] > 0 && spectralFlux[i][j] > totalAvg) {
                    val item: HashMap<String, Float> = hashMapOf("value" to spectralFlux[i][j], "index" to j.toFloat())
                    peaks.add(item)
                }
            }
        }

        peaks.sortWith(ValueDescendingComparator)
        // Keeps the top 5 percent, rounded down: 45 peaks leave 2, and fewer than 20 leave none.
        peaks = peaks.subList(0, (peaks.size * 0.05).toInt())
        // This sentinel at the frame count makes the last segment end with the audio.
        peaks.add(hashMapOf("value" to 0f, "index" to spectralFlux[0].size.toFloat()))
        peaks.sortWith(IndexAscendingComparator)

        var m = peaks.size
        // Removes a peak that shares its frame index with its predecessor, such as one frame found
        // in both bands.
        while (--m >= 0) {
            if (m > 0 && peaks[m]["index"]!!.toInt() == peaks[m - 1]["index"]!!.toInt()) {
                peaks.removeAt(m)
            }
        }

        var lastBeatPosition = Int.MAX_VALUE
        var k = peaks.size - 1
        while (k >= 0) {
            //去除距离上一个节拍过近的点
            if (lastBeatPosition != Int.MAX_VALUE && peaks[k]["index"]!!.toInt() > lastBeatPosition - 100) {
                peaks.removeAt(k)
            } else {
                lastBeatPosition = peaks[k]["index"]!!.toInt()
            }
            if (peaks[k]["index"]!!.toInt() < lastBeatPosition - 100 && lastBeatPosition != Int.MAX_VALUE)
                lastBeatPosition = Int.MAX_VALUE
            k--
        }

        var endPosition = 0f
        val segList = ArrayList<Float>()
        for (sec in peaks) {
            // Indices 200 then 500 at hop 512 give gaps of about 2.32 s and 3.48 s.
            segList.add(sec["index"]!! * (hopSize / 44100f) - endPosition)
            endPosition = sec["index"]!! * (hopSize / 44100f)
        }
        return segList
    }
}
