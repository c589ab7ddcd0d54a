/*
 * Abstract FormatConversionProvider base declaring two shared constant arrays, supported encodings
 * and supported formats, both empty.
 */
package app.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.spi.FormatConversionProvider;

public abstract class BaseFormatConversionProvider
		extends FormatConversionProvider {
	
	protected static final AudioFormat.Encoding[] SUPPORTED_ENCODINGS = {
	};
	
	protected static final AudioFormat[]	SUPPORTED_FORMATS = {
	};
	
}
