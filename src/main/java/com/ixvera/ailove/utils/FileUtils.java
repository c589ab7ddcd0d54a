/*
 * Copies, deletes and measures local files, registers files with the Android media library, and
 * runs single-use OkHttp download and upload tasks. copyFile validates its arguments and then
 * calls doCopyFile, which moves the bytes through file channels. copyFileAsync runs copyFile on a
 * TaskExecutor worker and hands the boolean to TaskExecutor.postCallback. The album, camera and
 * material save helpers pick a destination, copy through that path and then request a media scan.
 * DownloadTask and ImageUploadTask keep the Call they create so cancel can abort it, and each lets
 * execute run once.
 */
package com.ixvera.ailove.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixtebex.lang.utils.TaskExecutor;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.DownloadResult;
import com.ixvera.ailove.entity.ImageUploadResult;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.utils.okhttp.OkHttpClients;
import com.ixvera.ailove.view.ToastHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUtils {

    /**
     * Every validation failure is thrown and then caught by the method's own catch block, so
     * callers see only false and a printed trace. On success the copy keeps the source's
     * modification time.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean retVal = false;
        try {
            if (srcFile == null) {
                throw new NullPointerException("Source must not be null");
            }
            if (destFile == null) {
                throw new NullPointerException("Destination must not be null");
            }
            if (!srcFile.exists()) {
                throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
            }
            if (srcFile.isDirectory()) {
                throw new IOException("Source '" + srcFile + "' exists but is a directory");
            }
            // Comparing canonical paths catches the same file reached through different relative
            // paths or links. Opening a FileOutputStream on the source would truncate it before
            // any byte was read.
            if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
            }
            File parentFile = destFile.getParentFile();
            if (parentFile != null) {
                // mkdirs returns false when the directory already exists, so creation counts as
                // failed only if the path is still not a directory afterwards.
                if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new IOException("Destination '" + parentFile + "' directory cannot be created");
                }
            }
            if (destFile.exists() && !destFile.canWrite()) {
                throw new IOException("Destination '" + destFile + "' exists but is read-only");
            }
            doCopyFile(srcFile, destFile, true);
            retVal = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Every image is copied into the material cache directory under a current-millis name ending
     * in .png, whatever the source format. A missing context, a missing source, an absent cache
     * directory, a failed copy or a thrown error each end in the same save-failure toast.
     */
    public static void saveToAlbum(final Context context, final File srcFile) {
        if (context == null || srcFile == null || !srcFile.exists()) {
            ToastHelper.showError(R.string.str_save_fail);
            return;
        }
        try {
            final File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
            if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
                final File destFile = new File(cacheFile, System.currentTimeMillis() + ".png");
                FileUtils.copyFileAsync(srcFile, destFile, new TaskExecutor.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (aBoolean) {
                            // After a successful copy, a scan broadcast goes out for the new file,
                            // and a MediaScannerConnection scan is requested for the cache
                            // directory path.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(destFile)));
                            MediaScannerConnection.scanFile(AppContextUtils.getApplication(),
                                    new String[]{cacheFile.getAbsolutePath()}, null, null);
                        } else {
                            ToastHelper.showError(R.string.str_save_fail);
                        }
                    }
                });
            } else {
                ToastHelper.showError(R.string.str_save_fail);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastHelper.showError(R.string.str_save_fail);
        }
    }

    /**
     * Removes children depth-first before the directory itself, because File.delete only removes
     * empty directories.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                deleteFile(file);
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Deletes a file when its age is at least ageMs. For example, a file modified 10,000 ms ago
     * with ageMs 5,000 gives passed - ageMs = 5,000 ≥ 0, so it is deleted. With ageMs 0, every
     * file with a past timestamp goes.
     */
    public static void deleteOlderThan(File file, long ageMs) {
        if (file.exists()) {
            if (file.isFile()) {
                long lastModified = file.lastModified();
                long now = System.currentTimeMillis();
                long passed = now - lastModified;
                if (passed - ageMs >= 0) {
                    deleteFile(file);
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteOlderThan(f, ageMs);
                }
                // This delete succeeds only if every entry inside was removed, so a directory
                // holding any file younger than ageMs stays.
                file.delete();
            }
        }
    }

    /**
     * Deletes a file. If a plain delete fails and the file still exists,
     * it is renamed first and the renamed file is deleted.
     *
     * @return True if delete the file successfully.
     */
    public static boolean deleteFile(File file) {
        boolean deleted = false;
        if (file.exists()) {
            deleted = file.delete();
        }
        if (!deleted && file.isFile() && file.exists()) {// 删除失败时先重命名再删除
            // The new name appends the current millis to the full path, so "a.png" becomes "a.png"
            // followed by digits. The return value then depends only on deleting that renamed
            // path.
            File renameFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(renameFile);
            deleted = renameFile.delete();
        }
        return deleted;
    }

    /**
     * Internal copy file method.
     * <p>
     * Copies in chunks of at most 30 MB and throws an IOException if the output file length is different from the
     * input file length afterwards.
     *
     * @param srcFile        the validated source file, must not be {@code null}
     * @param destFile       the validated destination file, must not be {@code null}
     * @param preserveFileDate whether to preserve the file date
     * @throws IOException if an error occurs
     */
    private static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileChannel input = null;
        FileOutputStream fos = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            // Opening the output stream creates or truncates the destination, which is why the
            // directory check above must run first.
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // Each transfer asks for at most 30 MB, so a 70 MB file takes requests of 30, 30
                // and 10 MB. pos advances by the bytes actually transferred, so a short transfer
                // just loops again.
                count = size - pos > 31457280L ? 31457280L : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // Channels close before their streams. closeQuietly skips the null references left
            // when opening failed partway.
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(fis);
        }

        // The length check runs after closing, so it sees the final size on disk. A shortfall
        // becomes an IOException that copyFile turns into false.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" +
                    srcFile + "' to '" + destFile + "'");
        }
        if (preserveFileDate) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /**
     * Only IOException is swallowed; a RuntimeException from close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void copyFileAsync(final File srcFile, final File destFile
            , final TaskExecutor.Callback<Boolean> callback) {
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                // copyFile reports failures as false instead of throwing, so the callback receives
                // a boolean even when the copy fails.
                boolean b = copyFile(srcFile, destFile);
                TaskExecutor.postCallback(callback, b);
            }
        });
    }

    /**
     * Returns the available space of the external storage in MB, or -1 if it is not mounted.
     */
    public static long getSdAvailableMb() {
        String status = Environment.getExternalStorageState();
        long availableSpace = -1L;
        if (status.equals (Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are available blocks times block size, then integer-divided twice by
            // 1024, which truncates. For example, 1,000 blocks of 4,096 bytes is 4,096,000 bytes,
            // giving 3 MB, not 3.9.
            availableSpace = (stat.getAvailableBlocksLong () * stat.getBlockSizeLong ()) / 1024 / 1024;
        }
        return availableSpace;
    }

    /**
     * Formats a content size in MB or GB
     *
     * @return Formatted size
     */
    public static String formatSize(long sizeInBytes) {
        DecimalFormat dec = new DecimalFormat("#0.0");

        // Zero returns "0M", which does not use the "MB" form of the other branches.
        if (sizeInBytes == 0) {
            return "0M";
        }

        // Sizes under 1 GiB are shown in MiB with one decimal: 1,572,864 bytes gives "1.5MB". Any
        // result under 0.1, including a negative input, is shown as "0.1MB". At 1 GiB and above
        // the value is shown in GiB: 1,610,612,736 bytes gives "1.5GB".
        if (sizeInBytes < 1073741824L) {
            double value = sizeInBytes / 1.048576E06;
            return value < 0.1 ? "0.1MB" : dec.format(value) + "MB";
        } else {
            return dec.format(sizeInBytes / 1.073741824E09) + "GB";
        }
    }

    /**
     * 获取路径或文件夹所占空间大小
     */
    public static long getPathSize(String path) {
        // A directory is summed recursively; anything else counts as its length, or 0 if it is
        // missing. An exception leaves size at 0, because the assignment never completes.
        File srcFile = new File(path);
        long size = 0;
        try {
            if (srcFile.isDirectory())
                size = getDirectorySize(srcFile);
            else {
                size = getFileLength(srcFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param file 文件路径
     * @return 文件大小
     */
    private static long getFileLength(File file) throws Exception {
        return file == null || !file.exists() ? 0 : file.length();
    }

    /**
     * 获取目录大小
     *
     * @param file 目录路径
     * @return 目录大小
     */
    private static long getDirectorySize(File file) throws Exception {
        long size = 0;

        // listFiles returns null for a non-directory or an I/O error, and that counts as size 0.
        // Only file lengths are added; directory entries contribute nothing of their own.
        if (file != null && file.listFiles() != null) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirectorySize(files[i]);
                } else {
                    size = size + getFileLength(files[i]);
                }
            }
            return size;
        } else {
            return 0;
        }
    }

    public static Uri getUriForPath(Context context, String path) {
        Uri sourceUri = null;
        if (path != null) {
            File sourceFile = new File(path);
            if (sourceFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sourceUri = FileProvider.getUriForFile(context,
                            context.getResources().getString(R.string.file_provider), sourceFile);
                } else {
                    sourceUri = Uri.fromFile(sourceFile);
                }
            }
        }
        return sourceUri;
    }

    /**
     * The file is broadcast and then scanned. Errors are printed, not thrown.
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void scanMediaFiles(Context context, String[] paths) {
        try {
            // The paths are passed unchanged, with no MIME types and no completion listener.
            // Exceptions are printed.
            MediaScannerConnection.scanFile(context, paths, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file throws a RuntimeException. A null resolver skips the insert, but the scan
     * broadcast is still sent. Title, display name, absolute path, size and MIME type are written
     * into the external Video table.
     */
    public static void insertVideoToMediaStore(Context context, File file){
        if (!file.exists())
            throw new RuntimeException("File NOT exist! " + file.getAbsolutePath());

        ContentResolver localContentResolver = context.getContentResolver();
        String mimeType = file.getName().endsWith(".mp4") ? "video/*" : "image/*";
        if(localContentResolver != null){
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("title", file.getName());
            localContentValues.put("_display_name", file.getName());
            localContentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            localContentValues.put(MediaStore.Video.Media.SIZE, file.length());
            localContentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
        }
        //通知媒体更新
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        localIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(localIntent);
    }

    private static int deleteImagesByPath(Context context, String[] pathArr) {
        ContentResolver cr = context.getContentResolver();
        // The selection has one placeholder, compared against the DATA column and bound from
        // pathArr. The count returned is the resolver's count of deleted rows.
        return cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", pathArr);
    }

    /**
     * Reports through postCallback3 with a success flag, a code and a message. Code 1 means the
     * cache directory is missing, 2 that it is not writable, 0 a successful copy, 3 that copyFile
     * returned false, and 4 an exception on the worker. Codes 1 and 2 are posted before any work
     * is submitted.
     */
    public static void saveMaterialFile(final File sourceFile, String materialId, boolean isGif, String downloadUrl,
                                        final TaskExecutor.Callback3<Boolean, Integer, String> callback) {
        final File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
        if (cacheFile != null && cacheFile.exists()) {
            if (!cacheFile.canWrite()) {
                TaskExecutor.postCallback3(callback, false, 2, "当前SD卡无法写入数据");
                return;
            }
            final File targetFile;
            // Choosing the suffix: a GIF is forced to ".gif". Otherwise the extension of the
            // download URL's file name is tried, then the source file's, and finally ".png".
            String suffix = ".gif";
            if (!isGif) {
                suffix = null;
                if (downloadUrl != null) {
                    suffix = UrlStringUtils.getExtension(UrlStringUtils.getFileName(downloadUrl), null);
                }
                if (suffix == null) {
                    suffix = UrlStringUtils.getExtension(UrlStringUtils.getFileName(sourceFile.getAbsolutePath()), null);
                }
                if (suffix == null) {
                    suffix = ".png";
                }
            }
            // A null id becomes empty, so a non-GIF with no known extension is named "_" + millis
            // + ".png".
            materialId = (materialId == null ? "" : materialId) + "_" + System.currentTimeMillis() + suffix;
            targetFile = new File(cacheFile, materialId);
            LogUtil.log(targetFile.getAbsolutePath());
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (FileUtils.copyFile(sourceFile, targetFile)) {
                            // The success callback is posted before the media scan is requested,
                            // so the scan may still be running when the callback fires.
                            TaskExecutor.postCallback3(callback, true, 0, "成功");
                            FileUtils.scanMediaFile(AppContextUtils.getApplication(), targetFile);
                        } else {
                            TaskExecutor.postCallback3(callback, false, 3, "成功");
                        }
                    } catch (Exception e) {
                        TaskExecutor.postCallback3(callback, false, 4, e.getMessage());
                    }
                }
            });
        } else {
            TaskExecutor.postCallback3(callback, false, 1, "请检查是否有SD卡");
        }
    }


    /**
     * 保存到相册
     *
     * @param sourceFile 原始文件
     * @param fileName 拼接在 原始文件名 + "_bak" 之后的文件名后缀
     */
    public static void saveToCamera(final Context context, final File sourceFile, String fileName, final ResultCallBack callback) {
        // Copies into DCIM/Camera, creating it if absent, on a worker thread. The callback gets 1
        // after a successful copy and scan, and 0 when the copy fails or an exception is thrown
        // before the copy starts. If DCIM itself is missing, only an error toast is shown and the
        // callback is not called.
        try {
            final File cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if(cameraPath !=null && cameraPath.exists()){
                //相册路径
                final File cameraFile = new File(cameraPath, "Camera");
                //如果路径不存在则新增相册路径
                if(!cameraFile.exists()){
                    cameraFile.mkdirs();
                }
                // The name is source name + "_bak" + fileName, so "photo.jpg" with fileName ".jpg"
                // becomes "photo.jpg_bak.jpg".
                final File destFile = new File(cameraFile, sourceFile.getName() + "_bak" + fileName);
                FileUtils.copyFileAsync(sourceFile, destFile, new TaskExecutor.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if(!aBoolean){
                            callback.onResponse(0,"保存失败，请检查是否有SD卡");
                        }else{
                            FileUtils.scanMediaFile(context, destFile);
                            callback.onResponse(1,"已保存到相册");
                        }
                    }
                });
            } else {
                ToastHelper.showError("保存失败，请检查是否有SD卡");
            }

        } catch (Exception e) {
            callback.onResponse(0,"保存图片失败");
        }
    }

    /**
     * Uses the application context, so it can be called without an Activity.
     */
    public static int deleteImages(String[] pngFilePath) {
        final Context application = AppContextUtils.getApplication();
        return deleteImagesByPath(application, pngFilePath);
    }

    /**
     * Receives DownloadTask events. loadProgress gets a percentage computed from Content-Length,
     * and only when that length is known.
     */
    public interface FileLoadListener {


        void loadStart(String savePath);

        void loadFailed(String error);

        void loadProgress(int percent);

        void loadComplete(String savePath);
    }

    /**
     * Single use: a second execute throws IllegalStateException. The request blocks the calling
     * thread. Start, complete and failure callbacks go to the main handler, while loadProgress
     * runs on the downloading thread.
     */
    public static class DownloadTask {
        /**
         * Set inside download, so cancel can reach a request that is already running.
         */
        private Call call;
        private boolean executed;
        /**
         * Volatile because cancel is normally called from a different thread than the download.
         */
        private volatile boolean cancelled;
        private String url;
        private FileLoadListener listener;
        private String savePath;
        private Object tag;

        public DownloadTask(Object tag, String url,
                                    String savePath, FileLoadListener listener) {
            this.url = url;
            this.tag = tag;
            this.savePath = savePath;
            this.listener = listener;
        }

        /**
         * Posts loadStart, then builds a request carrying the tag and the Dw-Ua version header,
         * and executes it on the calling thread. If cancel came before the Call existed, the flag
         * cancels it here, so execute fails and the failure path runs.
         */
        private DownloadResult download() {
            // 文件下载开始，listener回调
            BiApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.loadStart(savePath);
                    }
                }
            });

            InputStream is = null;
            FileOutputStream fos = null;
            Response response2 = null;
            DownloadResult result = null;
            final File file;
            boolean writable = false;
            Exception error = null;
            try {
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                builder.addHeader("Dw-Ua", CommonUtils.getVersionInfo());

                Request request = builder.url(url)
                        .addHeader("Content-Type", "application/octet-stream")
                        .build();
                call = OkHttpClients.getClient().newCall(request);
                if (cancelled) {
                    call.cancel();
                }
                response2 = call.execute();
                File tmpFileDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                String suffix = null; // 后缀
                int suffixIndex = url.lastIndexOf('.', url.indexOf("?") == -1 ? url.length() : url.indexOf("?"));
                if(suffixIndex != -1) {
                    int qmIndex = url.indexOf("?");
                    suffix = url.substring(suffixIndex, qmIndex == -1 ? url.length(): qmIndex);
                    if(suffix.length() >= 10) {
                        // 可能后缀没切出来
                        suffix = null;
                    }
                }
                if (response2.isSuccessful()) {
                    is = response2.body().byteStream();
                    // A total of -1 marks the length as unknown when the header is absent or not
                    // numeric; progress is then not reported.
                    long totalSize = -1L;
                    try {
                        totalSize = Long.parseLong(response2.header("Content-Length", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long currentCount = 0;
                    // If the URL gave no suffix, the extension mapped from Content-Type is used,
                    // and ".tmp" if that mapping is empty too.
                    if(TextUtils.isEmpty(suffix)) {
                        // 后缀为空，解析Content-Type
                        String contentType = response2.header("Content-Type");
                        suffix = MimeTypeUtils.getExtensionForMime(contentType);
                        if(TextUtils.isEmpty(suffix)) {
                            suffix = ".tmp";
                        }
                    }
                    // Without savePath, the file lands in the temp cache as "dl_" + millis +
                    // suffix. With savePath, bytes go to savePath + ".temp" and are renamed at the
                    // end, so savePath holds only finished downloads. writable is kept for the
                    // failure message.
                    if(TextUtils.isEmpty(savePath)) {
                        file = new File(tmpFileDir, "dl_" + System.currentTimeMillis() + suffix);
                    } else {
                        file = new File(savePath + ".temp");
                        file.createNewFile();
                        writable = file.canWrite();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buff = new byte[8192];
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        currentCount += len;
                        fos.write(buff, 0, len);
                        if (listener != null && totalSize > 0) {
                            // The percentage is computed in long arithmetic, then cast. For
                            // example, 4,096 of 16,384 bytes gives 409,600 / 16,384 = 25.
                            listener.loadProgress((int) (currentCount * 100 / totalSize));
                        }
                    }
                    // Both streams are closed before the rename, so every written byte is in the
                    // file and the handle is released first.
                    FileUtils.closeQuietly(fos);
                    FileUtils.closeQuietly(is);
                    result = new DownloadResult();
                    if(!TextUtils.isEmpty(savePath)) {
                        // 修改文件名为完整名
                        File renamedFile = new File(savePath);
                        file.renameTo(renamedFile);
                        result.file = renamedFile;
                    } else {
                        result.file = file;
                    }
                    result.res = true;
                    final File completedFile = result.file;
                    BiApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.loadComplete(completedFile.getAbsolutePath());
                            }
                        }
                    });
                } else {
                    // A non-success HTTP status sets no exception, so loadFailed is not called.
                    // The caller gets an empty DownloadResult whose exception is null.
                    result = null;
                }
            } catch (Exception e) {
                error = e;
            } finally {
                FileUtils.closeQuietly(fos);
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(response2);
            }
            if (error != null) {
                LogUtil.log(error.toString());
                // 文件下载失败，listener回调
                final Exception failure = error;
                final boolean finalWritable = writable;
                BiApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadFailed(failure.toString() + ", file canWrite:" +finalWritable);
                        }
                    }
                });
            }
            // Never returns null. The exception field is the only failure signal for an exception
            // thrown during the download.
            final DownloadResult ureq = result != null ? result : new DownloadResult();
            ureq.exception = error;
            return ureq;
        }

        /**
         * The flag is set first, so a download that has not created its Call yet cancels it once
         * created. An existing Call is cancelled directly.
         */
        public void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        /** Runs execute on a worker thread. */
        public void start() {
            CallbackRunnable runnable = new CallbackRunnable();
            runnable.source = this;
            TaskExecutor.submitTask(runnable);
        }

        /**
         * @return 返回任务结果
         */
        public DownloadResult execute() {
            // The check-and-set is synchronized, so of two concurrent execute calls only one runs
            // download and the other throws.
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("已经执行过");
                }
                executed = true;
            }

            return download();
        }
    }

    public static DownloadTask createDownloadTask(Object tag, String fileURL) {
        // Without savePath or listener, the file goes to the temp cache under a generated name and
        // no callbacks fire.
        return createDownloadTaskWithListener(tag, fileURL, null, null);
    }

    public static DownloadTask createDownloadTaskWithListener(Object tag, String fileURL,
                                                                      String savePath, FileLoadListener listener) {
        return new DownloadTask(tag, fileURL, savePath, listener);
    }

    public static class ImageUploadTask {
        private Call call;
        private boolean executed;
        private volatile boolean cancelled;
        private String url;
        private File file;
        private String filePath;
        private Object tag;

        public ImageUploadTask(Object tag, File file, String url) {
            this.file = file;
            this.tag = tag;
            this.url = url;
            if (file != null) {
                // The path is taken once here. equals and getFilePath use it, and a null file
                // leaves it null.
                this.filePath = file.getAbsolutePath();
            }
        }

        /**
         * Sends the file as an octet-stream part named "upload" in a multipart form, posted to the
         * URL returned by UploadResourceUtil.resolveUploadUrl. A successful response is parsed
         * with Gson. res becomes true only when the parsed pic is non-empty.
         */
        public ImageUploadResult upload() {
            Exception error = null;
            ImageUploadResult result = null;
            try {
                final RequestBody requestBody;
                requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

                RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("upload", file.getName(), requestBody).build();
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                builder.addHeader("Dw-Ua", CommonUtils.getVersionInfo());

                String resolvedUrl = UploadResourceUtil.resolveUploadUrl(url);
                Request request = builder.url(resolvedUrl)
                        .post(fileBody)
                        .build();
                call = OkHttpClients.getClient().newCall(request);
                Response response = call.execute();

                if (response.isSuccessful()) {
                    // ResponseBody.string reads the whole body and closes it. The non-success
                    // branch closes the response explicitly instead.
                    result = new Gson().fromJson(response.body().string(), ImageUploadResult.class);
                    if (result != null && !TextUtils.isEmpty(result.pic)) {
                        result.res = true;
                    }
                } else {
                    response.close();
                    result = null;
                }
            } catch (Exception e) {
                error = e;
            }
            ImageUploadResult ureq = result;
            // Never returns null: a non-success response or an exception yields a result with ret
            // -1, and the exception is attached.
            if (ureq == null) {
                ureq = new ImageUploadResult();
                ureq.ret = -1;
            }
            ureq.exception = error;
            return ureq;
        }

        public void cancel() {
            cancelled = true;
            if (call != null) {
                // Aborts the request only if upload has already created its Call.
                call.cancel();
            }
        }

        /**
         * @return 返回任务结果
         */
        public ImageUploadResult execute() {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("已经执行过");
                }
                executed = true;
            }

            return upload();
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageUploadTask) {
                ImageUploadTask other = (ImageUploadTask) obj;
                // Tasks are equal when both paths are null or the path strings match. Tag and URL
                // are not compared.
                return (filePath == null && other.filePath == null) || (filePath != null && filePath.equals(other.filePath));
            }
            return false;
        }
    }

    /**
     * 本地图片上传
     *
     * @param tag  任务Tag
     * @param file 本地图片
     * @return 任务
     */
    public static ImageUploadTask createUploadTask(Object tag, File file, String url) {
        return new ImageUploadTask(tag, file, url);
    }
}
