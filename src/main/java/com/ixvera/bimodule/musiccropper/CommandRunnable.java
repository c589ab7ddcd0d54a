/*
 * Runs the stored command through the cropper's executeCmd when the runnable executes.
 */
package com.ixvera.bimodule.musiccropper;

class CommandRunnable implements Runnable {

  MediaCropper cropper;
  String command;

  @Override
  public void run() {
    cropper.executeCmd(command);
  }
}
