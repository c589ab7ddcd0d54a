/*
 * Formats a throwable as its toString followed by the file, method and line of its fifth stack
 * frame, index 4. A null throwable gives null.
 */
package trace;

public class StackTraceFormatter {
    public static String formatThrowable(Throwable t) {
        if (t != null) {
            StackTraceElement[] ses = t.getStackTrace();
            StackTraceElement se = ses[4];
            return String.format("%s:[%s,%s, %s]", t.toString(), se.getFileName(), se.getMethodName(), se.getLineNumber());
        }
        return null;
    }
}
