/*
 * Stand-in for the audio-analysis library's FFT (com.badlogic.audio.analysis.FFT): a radix-2
 * forward transform of real samples, with an optional Hamming window, giving the magnitude spectrum.
 */
package com.badlogic.audio.analysis;

public class FFT {
    private final int timeSize;
    private final float sampleRate;
    private final float[] spectrum;
    private final float[] real;
    private final float[] imag;
    private boolean hamming;

    public FFT(int timeSize, float sampleRate) {
        if ((timeSize & (timeSize - 1)) != 0) {
            throw new IllegalArgumentException("timeSize must be a power of two");
        }
        this.timeSize = timeSize;
        this.sampleRate = sampleRate;
        spectrum = new float[timeSize / 2 + 1];
        real = new float[timeSize];
        imag = new float[timeSize];
    }

    public void useHamming(boolean use) {
        hamming = use;
    }

    public float getBandWidth() {
        return 2f / timeSize * (sampleRate / 2f);
    }

    public int freqToIndex(float freq) {
        if (freq < getBandWidth() / 2) return 0;
        if (freq > sampleRate / 2 - getBandWidth() / 2) return spectrum.length - 1;
        return Math.round(timeSize * (freq / sampleRate));
    }

    public void forward(float[] samples) {
        int n = timeSize;
        for (int i = 0; i < n; i++) {
            float w = hamming ? (float) (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (n - 1))) : 1f;
            int j = Integer.reverse(i) >>> (32 - Integer.numberOfTrailingZeros(n));
            real[j] = samples[i] * w;
            imag[j] = 0;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = (float) Math.cos(ang * k), wi = (float) Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    float tr = real[b] * wr - imag[b] * wi, ti = real[b] * wi + imag[b] * wr;
                    real[b] = real[a] - tr;
                    imag[b] = imag[a] - ti;
                    real[a] += tr;
                    imag[a] += ti;
                }
            }
        }
        for (int i = 0; i < spectrum.length; i++) {
            spectrum[i] = (float) Math.sqrt(real[i] * real[i] + imag[i] * imag[i]);
        }
    }

    public float[] getSpectrum() {
        return spectrum;
    }
}
