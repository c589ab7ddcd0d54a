package fileutil;

import java.io.File;

public class FileCheckUtil {

    /** A null file counts as missing. */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
