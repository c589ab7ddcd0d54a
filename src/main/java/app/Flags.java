/*
 * Exposes two static boolean switches through read-only getters.
 */
package app;

public class Flags {
    private static boolean enabled;
    private static boolean debugMode;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugMode(){
        return debugMode;
    }
}
