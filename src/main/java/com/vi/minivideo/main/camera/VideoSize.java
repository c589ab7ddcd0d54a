/*
 * Immutable width and height pair with value equality: two instances are equal when both
 * dimensions match. hashCode rotates the width by 16 bits and XORs in the height, so equal sizes
 * hash alike, and toString renders the size as widthxheight.
 */
package com.vi.minivideo.main.camera;

public final class VideoSize {

  private final int width;
  private final int height;

  public VideoSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (this == other) {
      return true;
    }
    if (other instanceof VideoSize) {
      VideoSize s = (VideoSize) other;
      return width == s.width && height == s.height;
    }
    return false;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  /**
   * For 1280x720, 1280 rotated left by 16 bits is 83886080, and XOR with 720 gives 83886800.
   */
  @Override
  public int hashCode() {
    // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }

}
