package com.dralavo.videocropper;

import java.io.Serializable;

/**
 * What the crop screen returns under "key_crop_result": the chosen range, the crop box in source
 * pixels, and the sizes of the source and the output.
 */
public class CropResult implements Serializable {
    public String srcPath;
    public String outputPath;
    public long startMs;
    public long durationMs;
    public int srcWidth;
    public int srcWeight;
    public int outputWidth;
    public int outputWeight;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
}
