/*
 * Recording settings held in public, mutable static fields, plus output dimensions chosen by
 * device class.
 */
package com.vi.minivideo.main.camera;

import com.vi.utils.DeviceLevelUtils;

/**
 * 视频录制设置
 *
 */

public class VideoRecordConstants {
  public enum VideoPlayType {
    NORMAL
  }

  public interface PlayType {
  }

  public interface VideoResource {
  }

  // 视频源文件
  public static String sourcePath = "";
  // 编辑后的文件
  public static String outputPath = "";

  public static int cameraMode = 2;
  // 精度
  public static int qualityLevel = 13;

  // 帧速率
  public static int frameRate = 20;

  /**
   * Paired with getVideoHeight: rich devices get 1280x720 and others 1024x576, both 16:9, and both
   * sizes come from the same check.
   */
  public static int getVideoWidth() {
    return DeviceLevelUtils.isDeviceRich() ? 1280 : 1024;
  }

  public static int getVideoHeight() {
    return DeviceLevelUtils.isDeviceRich() ? 720 : 576;
  }

  public static boolean useHardwareEncoding = true;

  public static class PlaceholderItem {
  }

}
