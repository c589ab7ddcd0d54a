package appmarket;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed on this device.
 */
public class PackageCheckHelper {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
