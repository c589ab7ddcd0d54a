// Stand-in for the Luban image compressor (com.duowan.compresser.luban): scales a picture down
// to at most 1280 px on its longer side and saves it as a JPEG in the given folder, on the
// calling thread.
package com.duowan.compresser.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    private final File source;
    private final File saveDir;

    private ImageCompressor(File source, File saveDir) {
        this.source = source;
        this.saveDir = saveDir;
    }

    public static ImageCompressor with(File source, File saveDir) {
        return new ImageCompressor(source, saveDir);
    }

    public void launch(OnCompressListener<File, File> listener) {
        listener.onStart();
        try {
            listener.onSuccess(source, compress());
        } catch (Throwable e) {
            listener.onError(e);
        }
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + source);
        }
        File dest = new File(saveDir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } finally {
            bitmap.recycle();
        }
        return dest;
    }
}
