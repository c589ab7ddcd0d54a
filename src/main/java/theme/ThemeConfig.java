package theme;

import com.ixvera.ailove.R;

/**
 * The app's theme settings for the framework pages. statusBarBackgroundColor is the colour resource
 * of their status and action bars; 0 would mean none is configured.
 */
public class ThemeConfig {
    public static int statusBarBackgroundColor = R.color.theme_status_bar_background;
}
