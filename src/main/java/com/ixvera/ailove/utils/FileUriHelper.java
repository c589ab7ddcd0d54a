package com.ixvera.ailove.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ixvera.ailove.R;

import java.io.File;

/**
 * A content URI for a local file that other apps may open: through the app's FileProvider from
 * Android N on, a file URI before.
 */
public class FileUriHelper {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
