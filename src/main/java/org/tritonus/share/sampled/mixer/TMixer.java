/*
 * Abstract Mixer base that keeps one set of open SourceDataLines and one set of open
 * TargetDataLines. unregisterOpenLine removes a line from the set that matches its type, holding
 * that set's own lock while it does so. Lines of any other type are ignored, and removing a line
 * that is not in the set changes nothing.
 */
package org.tritonus.share.sampled.mixer;

import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.tritonus.share.TDebug;

public abstract class TMixer
extends TLine
implements Mixer
{
    private static Line.Info[]		EMPTY_LINE_INFOS = new Line.Info[0];
    private static Line[]		EMPTY_LINES = new Line[0];


    /**
     *	Set of SourceDataLines that are currently open.
     */
    private Set		sourceLines = new HashSet();

    /**
     *	Set of TargetDataLines that are currently open.
     */
    private Set		targetLines = new HashSet();


    void unregisterOpenLine(Line line)
    {
	if (TDebug.TraceMixer)
	{
	    TDebug.out("TMixer.unregisterOpenLine(): line to unregister: " + line);
	}
	// SourceDataLine is tested first, so a line that implements both interfaces is removed only
	// from sourceLines.
	if (line instanceof SourceDataLine)
	{
	    synchronized (sourceLines)
	    {
		sourceLines.remove(line);
	    }
	}
	else if (line instanceof TargetDataLine)
	{
	    synchronized (targetLines)
	    {
		targetLines.remove(line);
	    }
	}
    }

}



/*** TMixer.java ***/
