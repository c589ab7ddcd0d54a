/*
 * Writes log lines to Android logcat and, through a worker thread, to a daily file in logDir, with
 * separate level switches for each sink. Every public method funnels into log, which picks a tag
 * and builds the message once, with the caller's file and line. It then passes the message to each
 * sink the level allows. File writes are queued on TaskExecutor's single worker thread, so lines
 * are appended in call order.
 */
package com.ixtebex.lang.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BoxLog {
	public enum Level {
		/**
		 * Each level carries the matching android.util.Log priority, from VERBOSE at 2 up to
		 * ASSERT at 7. The loggable checks compare these values.
		 */
		VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO), WARN(
				android.util.Log.WARN), ERROR(android.util.Log.ERROR), ASSERT(android.util.Log.ASSERT);
		Level(int v) {
			value = v;
		}

		int value;
	}

	private static boolean enabled = true;
	/**
	 * This is the threshold for the file sink; errorLevel below is the threshold for logcat.
	 */
	private static Level minLevel = Level.INFO;
	private static Level errorLevel = null;
	static {
		errorLevel = Level.ERROR;
	}

	/**
	 * Caches each level's decision on first use and never clears it. After a level is first
	 * checked, later changes to enabled, the thresholds or logDir do not affect that level.
	 */
	private static Map<Level, Boolean> consoleSwitches = Collections.synchronizedMap(new HashMap<Level, Boolean>());
	private static Map<Level, Boolean> fileSwitches = Collections.synchronizedMap(new HashMap<Level, Boolean>());
	/**
	 * SimpleDateFormat is not thread-safe, so log formats the time under a lock on this instance.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static String getLogFileName() {
		Date dt=new Date();
		// The name holds the current day as yyyy-MM-dd, which gives one file per day.
		return "boxlog-" +dayFormat.format(dt) + ".log";
	}
	
	
	
	public static boolean isLogFile(String logfile) {
		if(TextUtils.isEmpty(logfile))
			return false;
		// Null or empty names are never log files; otherwise only names containing "boxlog-"
		// match.
		return logfile.contains("boxlog-");
	}
	
	static File logDir;
	private static File logFile;
	
	/**
	 * A null tag becomes "appLog", and a String is used as is. Any other object is tagged with its
	 * class's simple name.
	 */
	private static void log(final Level level, Object tagobj, String message, Throwable e) {
		String tag = null;
		if (tagobj == null) {
			tag = "appLog";
		} else if (tagobj instanceof String) {
			tag = (String) tagobj;
		} else {
			Class<?> clz = tagobj.getClass();
			tag = clz.getSimpleName();
		}

		StringBuilder logMsg = null;
		// Example: WARN has the value 5, below ERROR's 6, so it skips logcat. It still reaches the
		// file, because 5 is at least INFO's 4.
		if (isConsoleLoggable(level)) {
			logMsg = buildMessage(message, e);
			switch (level) {
			case ASSERT:
				android.util.Log.wtf(tag, logMsg.toString());
				break;
			case DEBUG:
				android.util.Log.d(tag, logMsg.toString());
				break;
			case ERROR:
				android.util.Log.e(tag, logMsg.toString());
				break;
			case INFO:
				android.util.Log.i(tag, logMsg.toString());
				break;
			case VERBOSE:
				android.util.Log.v(tag, logMsg.toString());
				break;
			case WARN:
				android.util.Log.w(tag, logMsg.toString());
				break;
			}
		}

		if (isFileLoggable(level)) {

			StringBuilder text = new StringBuilder();
			String time;
			synchronized (timeFormat) {
				time = timeFormat.format(new Date());
			}
			text.append(time).append("\t").append(level).append("\t").append(tag);
			// The message is built here only when the console branch did not build it already.
			// Both calls sit at the same stack depth, so they name the same caller.
			if (logMsg == null) {
				logMsg = buildMessage(message, e);
			}
			text.append("\t");
			text.append(logMsg);
			writeToFile(text);
		}
	}
	
	private static boolean isConsoleLoggable(Level level) {
		Boolean consoleLoggable = consoleSwitches.get(level);
		if (consoleLoggable == null) {
			// With the default settings, only ERROR and ASSERT reach logcat.
			consoleLoggable = enabled ? level.value >= errorLevel.value : false;
			consoleSwitches.put(level, consoleLoggable);
		}
		return consoleLoggable;
	}

	private static boolean isFileLoggable(Level level) {
		Boolean fileLoggable = fileSwitches.get(level);
		if (fileLoggable == null) {
			// File logging also needs logDir to be set and to exist when the level is first
			// checked.
			fileLoggable = enabled && logDir != null && logDir.exists() ? level.value >= minLevel.value : false;
			fileSwitches.put(level, fileLoggable);
		}
		return fileLoggable;
	}
	
    // index 3 of the stack is the caller of the public logging method
    private static StringBuilder buildMessage(String message, Throwable e) {
        StringBuilder logMsg = new StringBuilder();
        // Adding another wrapper between a public method and log would shift this frame and report
        // the wrong caller.
        StackTraceElement traceElement = new Throwable().getStackTrace()[3];
        logMsg.append("[");
        logMsg.append(traceElement.getFileName());
        logMsg.append(":");
        logMsg.append(traceElement.getLineNumber());
        logMsg.append("] ");

        if (message != null) {
            logMsg.append(message);
        }
        // Adds where the exception was thrown, taken from its top frame, followed by its toString.
        if (e != null) {
            logMsg.append(" [exception@");
            StackTraceElement errTraceElement = e.getStackTrace()[0];
            logMsg.append(errTraceElement.getFileName());
            logMsg.append(":");
            logMsg.append(errTraceElement.getLineNumber());
            logMsg.append("] ");
            logMsg.append(e.toString());
        }
        return logMsg;
    }
    
	public static void debug(Object tag, String message) {
		log(Level.DEBUG, tag, message, null);
	}

	public static void error(Object tagobj, String message) {
		log(Level.ERROR, tagobj, message, null);
	}

	public static void errorWithException(Object tagobj, String message, Throwable e) {
		log(Level.ERROR, tagobj, message, e);
	}

	public static void errorOfException(Object tagobj, Throwable e) {
		log(Level.ERROR, tagobj, null, e);
	}
	
	public static void info(Object tagobj, String message) {
		log(Level.INFO, tagobj, message, null);
	}

	private static void writeToFile(final StringBuilder text) {
		TaskExecutor.postToWorker(new Runnable() {
			@Override
			public void run() {
				try {
					// The file is chosen on the first write and kept, so later lines go to that
					// day's file for the rest of the process.
					if (logFile == null) {
						String name = getLogFileName();
						logFile = new File(logDir, name);
					}
					
					if(!logFile.exists()) {
						logFile.createNewFile();
					}
					
					// The newline is added here, because appendToFile writes the text as given and
					// does nothing if the file is missing.
					FileUtils2.appendToFile(logFile, text.append("\n").toString(), true);
				} catch (Exception e) {
					// Failures are swallowed after one logcat line, so a write error never reaches
					// the code that logged.
					android.util.Log.e("boxlog", "日志写文件失败");
				}
			}
		});
	}


	public static void warn(Object tagobj, String message) {
		log(Level.WARN, tagobj, message, null);
	}
}
