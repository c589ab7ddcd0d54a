/*
 * Stand-in for the audio-analysis library's SpectrumProvider (com.badlogic.audio.analysis): reads
 * a decoder's samples and gives the spectrum of each window of sampleWindowSize samples, the windows
 * hopSize samples apart.
 */
package com.badlogic.audio.analysis;

import com.badlogic.audio.io.Decoder;

public class SpectrumProvider {
    private final Decoder decoder;
    private float[] samples;
    private float[] nextSamples;
    private final float[] tempSamples;
    private int currentSample = 0;
    private final int hopSize;
    private final FFT fft;

    public SpectrumProvider(Decoder decoder, int sampleWindowSize, int hopSize, boolean useHamming) {
        if (hopSize <= 0 || hopSize > sampleWindowSize) {
            throw new IllegalArgumentException("hopSize must be in 1.." + sampleWindowSize);
        }
        this.decoder = decoder;
        this.hopSize = hopSize;
        samples = new float[sampleWindowSize];
        nextSamples = new float[sampleWindowSize];
        tempSamples = new float[sampleWindowSize];
        fft = new FFT(sampleWindowSize, 44100);
        fft.useHamming(useHamming);
        decoder.readSamples(samples);
        decoder.readSamples(nextSamples);
    }

    /** The spectrum of the next window, or null when the samples are used up. */
    public float[] nextSpectrum() {
        if (currentSample >= samples.length) {
            float[] tmp = nextSamples;
            nextSamples = samples;
            samples = tmp;
            if (decoder.readSamples(nextSamples) == 0) {
                return null;
            }
            currentSample -= samples.length;
        }
        System.arraycopy(samples, currentSample, tempSamples, 0, samples.length - currentSample);
        System.arraycopy(nextSamples, 0, tempSamples, samples.length - currentSample, currentSample);
        fft.forward(tempSamples);
        currentSample += hopSize;
        return fft.getSpectrum();
    }

    public FFT getFFT() {
        return fft;
    }
}
