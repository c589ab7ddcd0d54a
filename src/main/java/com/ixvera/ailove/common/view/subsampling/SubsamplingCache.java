/*
 * Caches remote images as files in the app's SD temp cache directory, named from the URL. A caller
 * can open an existing cached file with openCachedStream, fetch the image over HTTP with
 * downloadStream, and pass that network stream to cacheStream. cacheStream copies the stream to
 * disk and into memory and returns an in-memory stream that can be read from the start. All
 * methods are static and share no state beyond the cache directory.
 */
package com.ixvera.ailove.common.view.subsampling;

import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.UrlStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class SubsamplingCache {


    /**
     * Only builds the path; the file may not exist yet, and callers either check for it or open it
     * for writing.
     */
    public static File getCacheFile(String url) {
        File sdCache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        String cacheKey = toCacheFileName(url);
        return new File(sdCache, cacheKey);
    }

    /**
     * Open Cache File. Return NULL if not existing.
     */
    public static InputStream openCachedStream(String url) {
        File cacheFile = getCacheFile(url);
        FileInputStream fis = null;
        // Null is returned both when nothing is cached and when the path is a directory.
        if (cacheFile.exists() && cacheFile.isFile()) {
            try {
                fis = new FileInputStream(cacheFile);
            } catch (FileNotFoundException e) {
                throw new NullPointerException();
            }
        }
        return fis;
    }

    public static InputStream downloadStream(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = WupMaster.getClient().newCall(request).execute();
            // On success the response stays open; the caller owns the body stream, and closing
            // that stream releases the connection.
            if (response != null && response.isSuccessful()) {
                return response.body().byteStream();
            }
            // An unsuccessful response is closed here and null is returned, the same result as
            // after an IOException.
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static InputStream cacheStream(final String url, final InputStream inputStream) {
        final File cacheFile = getCacheFile(url);
        InputStream fio = inputStream;
        FileOutputStream fos = null;
        try {
            // Opening the output truncates any earlier file cached for this URL.
            fos = new FileOutputStream(cacheFile);
            InputStream is = inputStream;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int r;
            // Each chunk of up to 1024 bytes goes to both the file and the memory buffer, so the
            // whole image is held in memory by the end.
            while ((r = is.read(temp)) != -1) {
                bos.write(temp, 0, r);
                fos.write(temp, 0, r);
            }
            fos.close();
            is = new ByteArrayInputStream(bos.toByteArray());
            fio = is;
            bos.close();
            return fio;
        } catch (IOException e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Removing the partial file stops openCachedStream from later serving a truncated
            // image; the original stream, possibly partly read, is returned instead.
            FileUtils.deleteFile(cacheFile);
        }
        return fio;
    }

    private static String toCacheFileName(String url) {
        return UrlStringUtils.toFileName(url);
    }

}
