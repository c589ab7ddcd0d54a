/*
 * A Serializable request passed to the web screen, holding the page url, the command describing
 * the expected file, and an id drawn from a process-wide counter.
 */
package com.vi.minivideo.main.camera.edit.globalres;

import com.vi.minivideo.main.camera.record.lua.uitemplate.WebCMD;

import java.io.Serializable;

public class CmdDataBundle implements Serializable {
    private static int sID = 1;
    public static final String TAG = "Extra_CMD_DATA";
    public WebCMD cmd;
    public String url;
    public int mId;

    public CmdDataBundle(String url, WebCMD webCMD) {
        // This pre-increments a counter that starts at 1, so the first bundle gets id 2 and the
        // next gets 3.
        mId = ++sID;
        this.url = url;
        this.cmd = webCMD;
    }
}
