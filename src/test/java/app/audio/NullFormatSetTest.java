package app.audio;

import static org.junit.Assert.assertNotNull;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.junit.Test;

public class NullFormatSetTest {

    /** A provider with no formats of its own, as a subclass of the set declares it. */
    private static class NoFormats extends NullFormatSet {
        public AudioFormat.Encoding[] getSourceEncodings() { return SUPPORTED_ENCODINGS; }
        public AudioFormat.Encoding[] getTargetEncodings() { return SUPPORTED_ENCODINGS; }
        public AudioFormat.Encoding[] getTargetEncodings(AudioFormat source) { return SUPPORTED_ENCODINGS; }
        public AudioFormat[] getTargetFormats(AudioFormat.Encoding target, AudioFormat source) { return SUPPORTED_FORMATS; }
        public AudioInputStream getAudioInputStream(AudioFormat.Encoding target, AudioInputStream source) { return null; }
        public AudioInputStream getAudioInputStream(AudioFormat target, AudioInputStream source) { return null; }
    }

    @Test
    public void aProviderWithNoFormatsCanBeMade() {
        assertNotNull(new NoFormats());
    }
}
