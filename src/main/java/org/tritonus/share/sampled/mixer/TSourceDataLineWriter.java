/*
 * Abstract TClip that is also Runnable: run writes the whole buffer to the source line once per
 * remaining count and decrements writesLeft until it reaches zero. A count of zero or less writes
 * nothing, and the frame position is NOT_SPECIFIED.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public abstract class TSourceDataLineWriter
extends TClip
implements Runnable
{
  private static final Class[] EMPTY_CLASSES2 = {};

  private SourceDataLine			sourceDataLine;
  private byte[]					buffer;
  private int						writesLeft;



  @Override
  public void run()
  {
    while (writesLeft > 0)
    {
      sourceDataLine.write(buffer, 0, buffer.length);
      writesLeft--;
    }
  }



  @Override
  public int getFramePosition()
  {
    return AudioSystem.NOT_SPECIFIED;
  }

}



/*** TSourceDataLineWriter.java ***/
