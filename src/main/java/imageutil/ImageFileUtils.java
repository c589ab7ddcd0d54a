package imageutil;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The selector's camera files: where photos go, their content URIs and their orientation. */
public class ImageFileUtils {

    /** The camera folder of the shared pictures, made when missing; null when it can't be made. */
    public static String getCaptureDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** A content URI of the file under the authority that the manifest gives the provider class. */
    public static Uri getUriForFile(Context context, Class<? extends FileProvider> providerClass, File file) {
        try {
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, providerClass), 0).authority;
            return FileProvider.getUriForFile(context, authority, file);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(providerClass.getName() + " is not in the manifest", e);
        }
    }

    /** The clockwise rotation in degrees that the photo's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Rewrites the photo at path turned by degrees, as a JPEG. */
    public static void rotateImage(Context context, String path, int degrees) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return;
        } finally {
            source.recycle();
            if (rotated != source) {
                rotated.recycle();
            }
        }
    }
}
