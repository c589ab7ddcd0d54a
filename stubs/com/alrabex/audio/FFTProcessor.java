package com.alrabex.audio;

/**
 * Stand-in for the media SDK's audio spectrum processor: takes 16-bit PCM, keeps the last
 * fftSize samples (channels mixed down) and gives their magnitude spectrum by a radix-2 FFT.
 */
public class FFTProcessor {
    private int fftSize = 1024;
    private boolean normalized;
    private boolean enabled = true;
    private float[] window = new float[fftSize];
    private int filled;

    public void init(int size) {
        setFftSize(size);
    }

    public void setFftSize(int size) {
        int n = Integer.highestOneBit(Math.max(2, size));
        fftSize = n;
        window = new float[n];
        filled = 0;
    }

    public void setNormalized(boolean normalized) {
        this.normalized = normalized;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** data holds little-endian 16-bit samples, interleaved over the given channels. */
    public void process(byte[] data, int offset, int length, int channels) {
        if (!enabled) return;
        int frameBytes = 2 * Math.max(1, channels);
        for (int i = offset; i + frameBytes <= offset + length; i += frameBytes) {
            float sum = 0;
            for (int c = 0; c < Math.max(1, channels); c++) {
                int lo = data[i + 2 * c] & 0xff;
                int hi = data[i + 2 * c + 1];
                sum += (short) ((hi << 8) | lo) / 32768f;
            }
            System.arraycopy(window, 1, window, 0, fftSize - 1);
            window[fftSize - 1] = sum / Math.max(1, channels);
            filled = Math.min(fftSize, filled + 1);
        }
    }

    /** Magnitudes of the first count bins (at most fftSize / 2); returns the number written. */
    public int getSpectrum(float[] out, int count) {
        int n = fftSize;
        float[] re = window.clone();
        float[] im = new float[n];
        fft(re, im);
        int bins = Math.min(Math.min(count, out.length), n / 2);
        float max = 0;
        for (int i = 0; i < bins; i++) {
            out[i] = (float) Math.hypot(re[i], im[i]);
            max = Math.max(max, out[i]);
        }
        if (normalized && max > 0) {
            for (int i = 0; i < bins; i++) out[i] /= max;
        }
        return bins;
    }

    public int getFftData(float[] out, int count) {
        return getSpectrum(out, count);
    }

    private static void fft(float[] re, float[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                float t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = (float) Math.cos(ang * k), wi = (float) Math.sin(ang * k);
                    int a = i + k, b = i + k + len / 2;
                    float xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                }
            }
        }
    }

    public void release() {
        filled = 0;
    }
}
