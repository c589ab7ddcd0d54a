/*
 * Abstract AudioInputStream base that also implements the TCircularBuffer trigger callback and
 * hands its circular buffer to subclasses.
 */
package app.audio;

import org.tritonus.share.TCircularBuffer;

public abstract class AbstractCircularAudioStream extends BaseAudioInputStream
		implements TCircularBuffer.Trigger {
	
	private static final byte[]	EMPTY_BYTES = new byte[0];
	private TCircularBuffer	circularBuffer;
	
	protected TCircularBuffer getCircularBuffer() {
		return circularBuffer;
	}
	
}
