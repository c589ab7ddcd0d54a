package com.midaza.venus.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bytes to a file: appended or replacing it, the folders made first when asked. */
public class FileWriterUtil {

    public static boolean writeFile(File file, byte[] data, boolean append, boolean makeParents) {
        File parent = file.getParentFile();
        if (makeParents && parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
