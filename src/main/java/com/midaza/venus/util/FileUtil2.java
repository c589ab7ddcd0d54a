/*
 * Reads a whole text file into one string and closes readers without letting close errors escape,
 * with readFile calling closeQuietly in its finally block so the reader is released whether
 * reading succeeds or fails.
 */
package com.midaza.venus.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class FileUtil2 {
    /**
     * Joins lines with no separator, because readLine strips line endings. A missing file or a
     * read error part way through returns "" rather than partial text.
     */
    public static String readFile(String fileName) {
        String text = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(fileName));
            StringBuilder sb = new StringBuilder();

            String s;
            while((s = reader.readLine()) != null) {
                sb.append(s);
            }

            text = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }

        return text;
    }

    /**
     * Null is ignored, and a failure to close is logged and never rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.e("FileUtil", "Empty Catch on safeClose", e);
            }
        }

    }
}
