/*
 * Keeps per-index PNG snapshots of segment bitmaps for a source image, in a cache directory
 * supplied by VideoEditorServices. getSegmentCacheFile derives the file name from the source
 * file's path, length and modification time. cacheSegmentImage trims old entries before writing,
 * and loadSegmentImage reads the same name back. Missing input, a missing cache directory and I/O
 * errors end in a null result or a logged return rather than an exception.
 */
package com.ixvera.bi.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import logging.Logger;
import tv.athena.util.encode.Md5Utils;

public class SegmentCacheUtils {
  public static void cacheSegmentImage(
      Uri imageUri,
      Bitmap segmentBitmap,
      int index) {
    if (segmentBitmap == null) {
      return;
    }
    // Returning early here also skips the trim, so nothing is deleted when the source can't be
    // named.
    File segCacheFile = getSegmentCacheFile(imageUri, index);
    if (segCacheFile == null) {
      return;
    }
    trimSegmentCache();
    try (FileOutputStream out = new FileOutputStream(segCacheFile)) {
      segmentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out); // PNG is a lossless format, the compression factor (100) is ignored
    } catch (Exception e) {
      Logger.errorWithThrowable("SegmentCacheUtils", "backupSegmentImage error", e);
    }
  }

  /**
   * The name is seg<index>_<md5>.png, where the MD5 covers the absolute path plus
   * _<length>_<lastModified>. Editing or replacing the source therefore yields a new name, and the
   * old entry is left for trimming. Returns null when the Uri has no path, the cache directory is
   * unavailable, the source is missing or unreadable, or the hash is empty.
   */
  @Nullable
  public static File getSegmentCacheFile(Uri imageUri,  int index) {
    //noinspection ConstantConditions
    if (imageUri == null || imageUri.getPath() == null) {
      return null;
    }
    File exportCacheDir = getSegmentCacheDir2();
    if (exportCacheDir == null) {
      Logger.log("SegmentCacheUtils", "SegmentCacheDir is null, segment image can not be cache!");
      return null;
    }
    // Creates the directory on every lookup so that a later write into it can succeed.
    exportCacheDir.mkdirs();
    File file = new File(imageUri.getPath());
    if (file.exists() && file.canRead()) {
      long cDate = file.lastModified();
      long len = file.length();
      String uri = "_" + len + "_" + cDate;
      String imgMd5 = Md5Utils.md5(file.getAbsolutePath() + uri);
      if (TextUtils.isEmpty(imgMd5)) {
        return null;
      } else {
        return new File(exportCacheDir, getIndexedSegmentPrefix(index) + imgMd5 + ".png");
      }
    }
    return null;
  }

  public static Bitmap loadSegmentImage(Uri imageUri, int index) {
    File segCacheFile = getSegmentCacheFile(imageUri, index);
    if (segCacheFile != null && segCacheFile.exists()) {
      Bitmap bitmap;
      try (FileInputStream stream = new FileInputStream(segCacheFile)) {
        // decodeStream yields null for an undecodable file, so callers get null both for a miss
        // and for a corrupt entry.
        bitmap = BitmapFactory.decodeStream(stream);
      } catch (Exception e) {
        Logger.errorWithThrowable("SegmentCacheUtils", "getBackupSegmentImage error", e);
        return null;
      }
      return bitmap;
    } else {
      return null;
    }
  }

  /**
   * True only for an existing regular file whose name starts with the seg prefix and whose
   * absolute path begins with the cache directory's path; both checks compare text.
   */
  public static boolean isSegmentCacheFile(String filePath) {
    if (filePath == null) {
      return false;
    }
    File file = new File(filePath);
    if (file.exists() && file.isFile()) {
      File exportCacheDir = getSegmentCacheDir2();
      if (exportCacheDir == null) {
        return false;
      } else {
        String filePrefix = getSegmentFilePrefix();
        if (!file.getName().startsWith(filePrefix)) {
          return false;
        } else {
          return file.getAbsolutePath().startsWith(exportCacheDir.getAbsolutePath());
        }
      }
    } else {
      return false;
    }
  }

  private static void trimSegmentCache() {
    File exportCacheDir = getSegmentCacheDir2();
    if (exportCacheDir == null) {
      return;
    }

    String filePrefix = getSegmentFilePrefix();
    // Empty files are neither counted toward the limit nor deleted.
    File[] files = exportCacheDir.listFiles((pathname) -> isNonEmptyWithPrefix(filePrefix, pathname));
    if (files != null && files.length > 0) {
      // delete the oldest files so that at most 11 remain before a new one is written
      Arrays.sort(files, (o1, o2) -> compareByLastModified(o1, o2));
      // With 15 files the bound is 4, so indices 0 to 3, the four oldest, are deleted. With 11 or
      // fewer files the bound is at most zero and nothing is deleted.
      for (int i = 0; i < files.length - 12 + 1; ++i) {
        files[i].delete();
      }
    }
  }
  @Nullable
  public static File getSegmentCacheDir2() {
    return VideoEditorServices.getInstance().getCache().getSegmentCacheDir();
  }

  public static String getSegmentFilePrefix() {
    return "seg";
  }

  public static String getIndexedSegmentPrefix(int index) {
    return getSegmentFilePrefix() + index + "_";
  }

  private static boolean isNonEmptyWithPrefix(String prefix, File file) {
    return file.length() > 0L && file.getName().startsWith(prefix);
  }

  private static int compareByLastModified(File first, File second) {
    return Long.compare(first.lastModified(), second.lastModified());
  }
}
