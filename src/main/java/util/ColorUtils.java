package util;

import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Colour resources read through the application context.
 */
public class ColorUtils {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(RuntimeContext.getApplicationContext(), colorRes);
    }
}
