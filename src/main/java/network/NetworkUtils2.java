package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * The state of the device's network connection.
 */
public class NetworkUtils2 {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type of the connected network, or -1 when there is none. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(RuntimeContext.getContext());
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
