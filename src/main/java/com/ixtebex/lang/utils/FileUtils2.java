/*
 * File helpers for deleting recursively and for writing or appending a string through a buffered
 * writer.
 */
package com.ixtebex.lang.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils2 {
	
	/**
	 * Returns false when the file is missing, when a directory cannot be listed, or when any
	 * Throwable occurs. Otherwise it returns true after trying every delete, even if some fail.
	 * Children are deleted before their directory, because deleting a non-empty directory fails.
	 */
	public static boolean deleteRecursively(File file) {
		 try {
			if (!file.exists())
				return false;

			if (!file.isDirectory()) {
				file.delete();
				return true;
			} 

			File[] files = file.listFiles();
			if (files == null)
				return false;

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}

			file.delete();
			return true;
		}catch(Throwable t) {
			 t.printStackTrace();
		 }
		 
		 return false;
	}

	public static void appendToFile(File f, String message, boolean newline) {
		if (f == null || !f.exists())
			return;
		 
		// Appends the text exactly as given, so callers add their own line breaks.
		writeFile(f.getAbsolutePath(), message, true);
	}

	public static void writeFile(String fileName, String writestr, boolean append) {
		BufferedWriter output = null;
		try {
			// Uses the platform default charset. Errors are printed rather than thrown, and the
			// writer is closed in finally, which flushes the buffer.
			output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, append)));//true,append,
																		// not
																		// overwrite
			output.write(writestr);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
