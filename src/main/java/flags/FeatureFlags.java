package flags;

/**
 * Process-wide switches of the media export and record paths: the feature switch that a task
 * reads when it is built, the encoder mode (0 hardware, 1 software) and a counted encoder lock.
 * init, initialize, refresh and reset bring every switch back to its default.
 */
public class FeatureFlags {
    public static final int MODE_HARDWARE = 0;
    public static final int MODE_SOFTWARE = 1;

    private static volatile boolean enabled;
    private static volatile int mode = MODE_HARDWARE;
    private static int locks;

    public static void init() {
        reset();
    }

    public static void initialize() {
        reset();
    }

    public static void refresh() {
        reset();
    }

    public static synchronized void reset() {
        enabled = false;
        mode = MODE_HARDWARE;
        locks = 0;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setSoftwareMode(boolean software) {
        mode = software ? MODE_SOFTWARE : MODE_HARDWARE;
    }

    public static int getMode() {
        return mode;
    }

    /** 1 while the encoder lock is held, else 0. */
    public static synchronized int state() {
        return locks > 0 ? 1 : 0;
    }

    public static synchronized void acquire() {
        locks++;
    }

    public static synchronized void release() {
        if (locks > 0) {
            locks--;
        }
    }
}
