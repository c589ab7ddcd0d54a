package com.vi.minivideo.main.camera.edit.globalres;

import java.io.File;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the web page of a web component saved its data: the command it answered and the
 * file holding the data.
 */
public class FinishEvent implements SlyMessage {
    public CmdDataBundle cmdData;
    public File file;

    public FinishEvent(CmdDataBundle cmdData, File file) {
        this.cmdData = cmdData;
        this.file = file;
    }
}
