/*
 * Deletes every file in BoxLog's log directory whose name contains "boxlog-", except the file
 * named for today. It returns quietly when the directory is absent or empty, and any Throwable is
 * printed and ends the sweep.
 */
package com.ixtebex.lang.utils;

import java.io.File;

/**
 * Description: cleaner for log files
 */
final class LogCleaner implements Runnable {
    @Override
    public void run() {
        try {
            String currentFileName = BoxLog.getLogFileName();

            if (BoxLog.logDir == null || !BoxLog.logDir.exists() || !BoxLog.logDir.isDirectory())
                return;

            File[] files = BoxLog.logDir.listFiles();

            if (files == null || files.length <= 0)
                return;

            for (File f : files) {
                // Today's name is computed once at the start, so a run that crosses midnight keeps
                // the earlier day's file.
                if (f == null || !f.exists() || currentFileName.equals(f.getName()))
                    continue;

                if (!BoxLog.isLogFile(f.getName()))
                    continue;

                FileUtils2.deleteRecursively(f);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
