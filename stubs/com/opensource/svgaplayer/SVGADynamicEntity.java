// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): SVGADynamicEntity, images that
// replace the movie's own image of the same key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, Bitmap> dynamicImage = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }
}
