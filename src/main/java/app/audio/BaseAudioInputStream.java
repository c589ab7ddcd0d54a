package app.audio;

import javax.sound.sampled.AudioInputStream;

/**
 * The constructor is protected, so only subclasses can create instances.
 */
public class BaseAudioInputStream extends AudioInputStream {
    protected BaseAudioInputStream() {
        super(null);
    }
}
