/*
 * Same behaviour as VeFFMpegHelper$1: running it passes the stored command string to the stored
 * clipper's executeCmd.
 */
package com.ixvera.flowimage.util;

class VeFFMpegHelper$2 implements Runnable {
    final FFmpegClipper clipper;
    final String cmd;

    VeFFMpegHelper$2(FFmpegClipper clipper, String cmd) {
        this.clipper = clipper;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        clipper.executeCmd(cmd);
    }

}
