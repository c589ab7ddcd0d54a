package netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvera.ailove.utils.AppContextUtils;

import app.Flags;
import okhttp3.OkHttpClient;

/**
 * Network helpers of the protocol stacks: the debug switch, the connectivity check and the
 * default HTTP client.
 */
public class NetworkUtil2 {

    public static boolean isDebug() {
        return Flags.isDebugMode();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextUtils.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static OkHttpClient createClient() {
        return new OkHttpClient();
    }
}
