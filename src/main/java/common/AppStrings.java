package common;

import androidx.annotation.StringRes;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * Reads the app's string resources outside a view or activity.
 */
public class AppStrings {

    /** The string resource formatted with args. */
    public static String getString(@StringRes int resId, Object... args) {
        return AppContextUtils.getApplication().getString(resId, args);
    }
}
