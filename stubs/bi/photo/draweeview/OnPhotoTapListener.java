// Stand-in for PhotoDraweeView (bi.photo.draweeview, a copy of the PhotoDraweeView library):
// OnPhotoTapListener, told of a single tap with its place as a fraction of the view.
package bi.photo.draweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);

    /** A tap outside the photo. */
    default void onOutsidePhotoTap() {
    }
}
