/*
 * Runs one command string through its processor when executed; processor must be set and non-null
 * before run.
 */
package com.vi.basesdk.musiccrop;

class CropCommandRunnable implements Runnable {
    String command;

    CropMediaProcessor processor;

    @Override
    public void run() {
        processor.executeCmd(command);
    }
}
