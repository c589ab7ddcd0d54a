/*
 * Base data line that stamps each LineEvent it builds with getFramePosition(). That value is
 * NOT_SPECIFIED unless a subclass overrides it, and the event then goes to the LineEvent overload
 * of notifyLineEvent.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

/**
 *	Root of all simple data lines.
 */
public abstract class TDataLine
extends TLine
implements DataLine
{
	@Override
	protected void notifyLineEvent(LineEvent.Type type)
	{
		LineEvent profan = new LineEvent(this, type, getFramePosition());
		notifyLineEvent(profan);
	}


	public int getFramePosition()
	{
		return AudioSystem.NOT_SPECIFIED;
	}
}



/*** TDataLine.java ***/
