package service;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * Strings of the app's resources for the HTTP stack's messages.
 */
public class HttpService {

    public static String getString(int resId) {
        return AppContextUtils.getApplication().getString(resId);
    }
}
