package com.vi.minivideo.main.camera.record.game.data;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where the expression packages (stickers and games) live on disk, keyed by the package md5: the
 * downloaded zip, the unzip folder, and a "complete" file there holding how many files the unzip
 * gave (itself included), which tells a complete unzip from a broken one.
 */
public class ExpressionInfoConverter {
    private static final String COMPLETE_FILE = "complete";

    private static File root() {
        Context context = BasicConfig.getInstance().getAppContext();
        return new File(context.getFilesDir(), "expression");
    }

    public static String getZipPath(String md5) {
        File dir = new File(root(), "zip");
        dir.mkdirs();
        return new File(dir, md5 + ".zip").getAbsolutePath();
    }

    public static String getUnzipFolder(String md5) {
        return new File(root(), md5).getAbsolutePath();
    }

    public static String getUnzipDir(String md5) {
        return getUnzipFolder(md5);
    }

    public static boolean isUnzipDirExists(String md5) {
        return new File(getUnzipFolder(md5)).isDirectory();
    }

    public static String getCompletePath(String md5) {
        return new File(getUnzipFolder(md5), COMPLETE_FILE).getAbsolutePath();
    }

    public static String getGameListCachePath() {
        File dir = root();
        dir.mkdirs();
        return new File(dir, "game_list.json").getAbsolutePath();
    }

    /** Writes the file count of an unzip into its complete file. */
    public static void saveUnzipCount(String md5, int count) {
        File file = new File(getCompletePath(md5));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.error("ExpressionInfoConverter", e);
        }
    }

    public static boolean isMd5Present(String md5) {
        return new File(getCompletePath(md5)).isFile();
    }

    /** The file count stored for the unzip, or -1 when there is none. */
    public static long readStoredMd5(String md5) {
        return getCheckFileCount(md5);
    }

    public static int getCheckFileCount(String md5) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(getCompletePath(md5)).toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /** How many files the folder holds, counting into sub folders. */
    public static long computeFolderMd5(String folder) {
        return getFileCount(folder);
    }

    public static int getFileCount(String folder) {
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File f : files) {
            count += f.isDirectory() ? getFileCount(f.getAbsolutePath()) : 1;
        }
        return count;
    }
}
