/*
 * Logs one command string, then runs it through MediaBase.executeCmd and returns that call's
 * boolean result.
 */
package com.dralavo.videocropper;

import logging.Logger;
import com.alrabex.mediarecord.MediaBase;

public class FfmpegCommandRunner extends MediaBase {
    public boolean executeCommand(String command) {
        Logger.debug("RxFFMpeg", "executeCommend:" + command
        );
        return executeCmd(command);
    }
}
