package org.tritonus.share;

/** A circular byte buffer of an audio stream; its Trigger refills it when it runs low. */
public class TCircularBuffer {

    /** Told to write more data into the buffer. */
    public interface Trigger {
        void execute();
    }
}
