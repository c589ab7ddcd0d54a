package trace;

import android.util.Log;

/**
 * Writes one trace line per user action; the subject (a phone number, a uid) is masked down to its
 * last four characters.
 */
public final class TraceReporter {
    private static final String TAG = "TraceReporter";

    private TraceReporter() {
    }

    public static void report(String action, String subject) {
        Log.i(TAG, action + " " + mask(subject));
    }

    private static String mask(String subject) {
        if (subject == null || subject.length() <= 4) {
            return "****";
        }
        return "****" + subject.substring(subject.length() - 4);
    }
}
