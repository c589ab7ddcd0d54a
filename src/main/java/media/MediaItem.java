package media;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * One picture or video of the device gallery (its content or file uri), with extras a screen may
 * attach (e.g. a mark for the camera tile).
 */
public class MediaItem {
    private Uri uri;
    private final Map<String, Object> extras = new HashMap<>();

    public MediaItem() {
    }

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
