/*
 * Abstract Clip built on TDataLine; its frame position is always reported as
 * AudioSystem.NOT_SPECIFIED.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public abstract class TClip
extends TDataLine
implements Clip
{
	private static final Class[] EMPTY_CLASSES = new Class[0];

	@Override
	public int getFramePosition()
	{
		return AudioSystem.NOT_SPECIFIED;
	}
}



/*** TClip.java ***/
