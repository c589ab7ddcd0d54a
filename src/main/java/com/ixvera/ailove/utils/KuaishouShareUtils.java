/*
 * Shares a local file with one fixed external app by addressing its activity directly with
 * ACTION_SEND. The file's Uri, from FileUriHelper, goes in EXTRA_STREAM. The image and video
 * methods differ only in MIME type. An ActivityNotFoundException, as when that app is absent, is
 * printed and the share does nothing; other exceptions propagate. The install check asks
 * AppContextUtils about the same package.
 */
package com.ixvera.ailove.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class KuaishouShareUtils {
    public static void shareImageToKuaishou(Context context, File file) {
        try {
            ComponentName comp = new ComponentName("com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            // NEW_TASK lets the intent start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/*");
            Uri uri = FileUriHelper.getUriForFile(context, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void shareVideoToKuaishou(Context context, File file) {
        try {
            ComponentName comp = new ComponentName("com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("video/mp4");
            Uri uri = FileUriHelper.getUriForFile(context, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isKuaishouInstalled() {
        return AppContextUtils.isPackageInstalled("com.smile.gifmaker", 0);
    }
}
