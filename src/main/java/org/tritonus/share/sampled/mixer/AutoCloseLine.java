package org.tritonus.share.sampled.mixer;

/**
 *	Mother class of lines that close automatically by invoking finalize.
 */
public abstract class AutoCloseLine
extends TDataLine
{
  /**
   * Runs on the finalizer thread, at an unpredictable time after the line becomes unreachable.
   */
  @Override
  protected void finalize() {
    /*
     *	If the line is still open, close it.
     */
   if (isOpen())
    {
      close();
    }
  }
}
