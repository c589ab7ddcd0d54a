/*
 * Contract for showing an image path in an ImageView. ResourceConfig stores the implementing
 * class, not an instance.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
