/*
 * Static checks on Android media URIs and the running API level. isLegacyExternalMediaUri is true
 * only on API Q or later, and only for a non-empty URI that begins with the external media content
 * prefix.
 */
package app.media;

import android.os.Build;
import android.text.TextUtils;

public class MediaUriUtils {
    public static boolean isExternalMediaUri(final String uri) {
        return !(TextUtils.isEmpty(uri)) && uri.startsWith("content://media/external");
    }

    public static boolean isBelowAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isLegacyExternalMediaUri(final String uri) {
        return !(isBelowAndroidQ()) && isExternalMediaUri(uri);
    }
}
