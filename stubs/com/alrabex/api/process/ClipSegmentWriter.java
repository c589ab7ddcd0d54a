package com.alrabex.api.process;

import com.alrabex.datamanager.VideoDataManager;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the media SDK's writer of a cut record segment (write: writes the segment cut by
 * VideoDataManager.clipSegment to a file). No codec runs here: it writes the output file, empty,
 * when a cut is pending.
 */
public class ClipSegmentWriter {
    public static boolean write(String outputPath) {
        if (VideoDataManager.getInstance().getClipDuration() < 0) return false;
        try {
            File out = new File(outputPath);
            return out.exists() || out.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
