package yang.brickfw;

import android.content.Context;

/**
 * Makes the holder (and view) of one brick type.
 */
public abstract class AbstractBrickBuilder {
    public abstract AbstractBrickHolder create(Context context);
}
