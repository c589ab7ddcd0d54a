/*
 * Carries a saved command file together with the bundle that asked for it; it is posted through
 * Sly once a save succeeds.
 */
package com.vi.minivideo.main.camera.edit.globalres;

import java.io.File;

import tv.athena.core.sly.SlyMessage;

public class CmdDataSaveMessage implements SlyMessage {
    public CmdDataBundle cmdData;
    public File file;

    public CmdDataSaveMessage(CmdDataBundle cmdData, File file) {
        this.cmdData = cmdData;
        this.file = file;
    }
}
