/*
 * Serializable set of crop settings: input and output paths, a target output length in
 * milliseconds, a cover image URL and a display name. Values are set through the nested Builder's
 * chainable setters and copied by build() into the private constructor. CropConfig itself offers
 * only getters, and MusicCropActivity reads it as the Intent extra "CONFIG".
 */
package com.ixvera.bimodule.musiccropper;

import java.io.Serializable;

public class CropConfig implements Serializable {

  private String inputPath;
  /**
   * MusicCropActivity treats values under 500 as "no fixed length" and clamps larger values to the
   * track's duration.
   */
  private long outputDurationMs;
  private String outputPath;
  private String imageUrl;
  private String name; // 音乐名称

  private CropConfig(Builder builder) {
    this.inputPath = builder.inputPath;
    this.outputPath = builder.outputPath;
    this.outputDurationMs = builder.outputDurationMs;
    this.imageUrl = builder.imageUrl;
    this.name = builder.name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getInputPath() {
    return inputPath;
  }

  public String getName() {
    return name;
  }

  public long getOutputDurationMs() {
    return outputDurationMs;
  }

  public String getOutputPath() {
    return outputPath;
  }

  public static class Builder {

    private String inputPath;
    private String outputPath;

    private long outputDurationMs;

    private String imageUrl;

    private String name; // 音乐名称

    public Builder setInputPath(String inputPath) {
      this.inputPath = inputPath;
      return this;
    }

    public Builder setOutputPath(String outputPath) {
      this.outputPath = outputPath;
      return this;
    }

    public Builder setOutputDurationMs(long outputDurationMs) {
      this.outputDurationMs = outputDurationMs;
      return this;
    }

    public Builder setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Each call makes a new CropConfig from the builder's current values, so later setter calls
     * leave configs that were already built unchanged.
     */
    public CropConfig build() {
      return new CropConfig(this);
    }
  }
}
