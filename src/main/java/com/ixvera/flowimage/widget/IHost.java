/*
 * Supplies a context, the current matrix, original dimensions and a redraw request.
 */
package com.ixvera.flowimage.widget;

import android.content.Context;
import android.graphics.Matrix;

public interface IHost {
    Context getHostContext();
    Matrix getCurrentMatrix();
    int getOriginalWidth();
    int getOriginalHeight();
    void invalidate();
}
