package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.Port;

/** Implementation of Port for Tritonus.
 */
public class TPort
extends TLine
implements Port
{
}



/*** TPort.java ***/
