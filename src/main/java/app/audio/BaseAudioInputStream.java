/*
 * AudioInputStream base with no underlying stream. It starts with a signed PCM, little-endian
 * format in which sample rate, sample size, channels, frame size and frame rate are all
 * AudioSystem.NOT_SPECIFIED, as is the frame length.
 */
package app.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class BaseAudioInputStream extends AudioInputStream {
    protected BaseAudioInputStream() {
        super((InputStream) null,
                new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
                AudioSystem.NOT_SPECIFIED);
    }
}
