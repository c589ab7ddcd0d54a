package mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * The kind of the mobile data network in use.
 */
public class MobileNetUtils {

    /** The mobile network's subtype name ("LTE", "NR"...), or "unknown" when not on mobile data. */
    public static String getMobileNetType() {
        ConnectivityManager cm = (ConnectivityManager) AppContextUtils.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getSubtypeName() == null) {
            return "unknown";
        }
        return info.getSubtypeName();
    }
}
