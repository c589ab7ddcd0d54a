// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): SVGAParser, which reads an SVGA 2.x
// file (a zlib-deflated protobuf movie, or a zip holding movie.binary) off the main thread and
// calls back on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try {
                deliver(parse(readAll(inputStream)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            }
        });
    }

    /** closeInputStream: the stream is closed once read. */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            try {
                deliver(parse(readAll(inputStream)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity parse(byte[] bytes) throws IOException {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().endsWith("movie.binary")) {
                        return new SVGAVideoEntity(readAll(zip));
                    }
                }
            }
            throw new IOException("no movie.binary in svga zip");
        }
        return new SVGAVideoEntity(readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(bytes))));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
