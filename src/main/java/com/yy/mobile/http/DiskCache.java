package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of responses, one file per key under root, trimmed to maxSize bytes by shrink(): the
 * least recently used files go first until shrinkRatio of maxSize is free. Also the cache
 * directories: the external cache when storage is mounted, else the internal one.
 */
public class DiskCache implements Cache {
    private final File mRoot;
    private final long mMaxSize;
    private final float mShrinkRatio;

    public DiskCache(File root, long maxSize, float shrinkRatio) {
        mRoot = root;
        mMaxSize = maxSize;
        mShrinkRatio = shrinkRatio;
    }

    @Override
    public synchronized void initialize() {
        if (!mRoot.exists() && !mRoot.mkdirs()) {
            HttpLog.d("DiskCache can't create " + mRoot);
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            Entry entry = new Entry();
            entry.etag = in.readUTF();
            if (entry.etag.isEmpty()) {
                entry.etag = null;
            }
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            file.setLastModified(System.currentTimeMillis());
            return entry;
        } catch (IOException e) {
            HttpLog.e(e, "DiskCache read " + key);
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        initialize();
        File file = fileFor(key);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            HttpLog.e(e, "DiskCache write " + key);
            file.delete();
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = mRoot.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized void shrink() {
        File[] files = mRoot.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= mMaxSize) {
            return;
        }
        long target = (long) (mMaxSize * (1 - mShrinkRatio));
        List<File> oldestFirst = new ArrayList<>(Arrays.asList(files));
        Collections.sort(oldestFirst, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : oldestFirst) {
            if (size <= target) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    private File fileFor(String key) {
        int half = key.length() / 2;
        return new File(mRoot, String.valueOf(key.substring(0, half).hashCode())
                + String.valueOf(key.substring(half).hashCode()));
    }

    public static File getCacheDir(Context context, String uniqueName) {
        return getCacheDir(context, false, uniqueName);
    }

    public static File getCacheDir(Context context, boolean internalOnly, String uniqueName) {
        File base = null;
        if (!internalOnly && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    public static File getExternalFilesDir(Context context, String uniqueName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, uniqueName);
    }
}
