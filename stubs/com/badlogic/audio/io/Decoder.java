/* Stand-in for the audio-analysis library's decoder interface (com.badlogic.audio.io.Decoder). */
package com.badlogic.audio.io;

public interface Decoder {
    /** Fills samples with mono samples in [-1, 1]; returns how many were read, 0 at the end. */
    int readSamples(float[] samples);
}
