/*
 * Runnable that, when run, passes its stored command string to FFmpegClipper.executeCmd, so the
 * call can be handed to anything that accepts a Runnable.
 */
package com.ixvera.flowimage.util;

class VeFFMpegHelper$1 implements Runnable {
    final FFmpegClipper clipper;
    final String cmd;

    VeFFMpegHelper$1(FFmpegClipper clipper, String cmd) {
        this.clipper = clipper;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        clipper.executeCmd(cmd);
    }
}
