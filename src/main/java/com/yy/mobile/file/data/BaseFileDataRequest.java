/*
 * Provides the storage plumbing shared by requests that read or write byte data on external
 * storage: it resolves a per-config data directory, maps a key to a file inside it, and reads a
 * stream into a pooled buffer of exact length. Subclasses set mDataConfig before calling
 * getDataFile. getDataFile lazily resolves the directory through getDataDir under mSync, then
 * names the file via makeFilename and getFilenameForKey. The byte pool is static, so requests of
 * every subclass draw from the same pool.
 */
package com.yy.mobile.file.data;

import android.os.Environment;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.NoExternalStorageException;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * These are file requests that transfer binary data.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class BaseFileDataRequest<T> extends BaseFileRequest<T> {

    public static final int DEFAULT_POOL_SIZE = 4096;

    protected final Object mSync = new Object();
    protected static final ByteArrayPool sBytePool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    protected FileDataParam mDataConfig;
    protected File mDataDir;


    /**
     * Resolves dirName under the external storage root, treating storage as usable when it is
     * mounted or not removable. A missing directory is created with its parents. A failed creation
     * is reported as NoExternalStorageException, the same as unusable storage.
     */
    public static File createOrGetDataDir(String dirName) throws NoExternalStorageException {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !isExternalStorageRemovable()) {
            String path = getExternalCacheDir().getPath();
            File file = new File(path + File.separator + dirName);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    MLog.error("FileRequest", "Can't create data dir : %s", file.getAbsolutePath());
                    throw new NoExternalStorageException();
                }
            }
            return file;
        } else {
            throw new NoExternalStorageException();
        }
    }


    /**
     * Reads in Response from InputStream and returns byte[].
     */
    protected static byte[] streamToBytes(InputStream in, int length) throws IOException {
        // A single read may return fewer bytes than asked, so the loop keeps reading at pos until
        // length bytes arrive or the stream ends. For example, with length 10, reads of 6 and then
        // 4 stop the loop at pos 10.
        byte[] bytes = sBytePool.getBuf(length);
        int count;
        int pos = 0;
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        // A stream that ends early, with pos below length, is treated as an error rather than
        // returned as a short result.
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    public File getDataDir() throws FileRequestException {
        // mSync makes the lazy directory lookup run once per request even when several threads
        // call it; later calls reuse mDataDir.
        synchronized (mSync) {
            if (mDataDir == null) {
                mDataDir = createOrGetDataDir(mDataConfig.getDataDir());
            }
            return mDataDir;
        }
    }

    public File getDataFile(String dataKey) throws FileRequestException {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FileRequest", "Data file key=" + dataKey);
        }

        return makeFilename(getDataDir(), dataKey);
    }

    protected File makeFilename(File cacheDir, String key) {
        return new File(cacheDir, getFilenameForKey(key));
    }

    /**
     * Hashes each half of the key separately and joins the decimal hash strings. For example,
     * "abcd" splits into "ab" (3105) and "cd" (3169), giving "31053169". An odd length puts the
     * extra character in the second half, and an empty key yields "00".
     */
    protected String getFilenameForKey(String key) {
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    /**
     * Returns the external storage root itself, so data directories sit directly under it.
     */
    protected static File getExternalCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    protected static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
