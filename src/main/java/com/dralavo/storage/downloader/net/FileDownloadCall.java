/*
 * Streams one HTTP response body to disk. It writes to a sibling ".temp" file and renames that
 * file to the target path only when the copy ends without cancellation. enqueue runs synchronously
 * on the caller's thread and wraps the body in FileResponseBody, so each read sends a status 0
 * progress result to the callback. A finished copy emits a status 1 result and completes, while a
 * canceled or failed run reports through onError. cancel only sets a flag, which the copy loop and
 * the progress listener poll.
 */
package com.dralavo.storage.downloader.net;

import com.dralavo.arch.observable.AsyncMultiCall;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.RequestResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileDownloadCall implements AsyncMultiCall<RequestResult> {

    public final String path;

    public final String url;

    private ResponseBody body;

    private AsyncMultiCall.Callback<RequestResult> callback;

    /**
     * Volatile so that a cancel() made on another thread is seen by the copy loop running inside
     * enqueue.
     */
    private volatile boolean canceled = false;

    long totalLength = 0;

    long loadedLength = 0;


    public FileDownloadCall(String path, String url, ResponseBody body) {
        this.path = path;
        this.url = url;
        this.body = body;
    }


    @Override
    public void enqueue(AsyncMultiCall.Callback<RequestResult> callback) {
        this.callback = callback;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File file = new File(path + ".temp");

            // Creates the parent directory when it is missing or exists as a plain file, deleting
            // that file first so mkdirs can succeed. If mkdirs fails, the call ends with error
            // -10004 before any stream is opened.
            if (!file.getParentFile().exists() || (file.getParentFile().exists() && !file.getParentFile().isDirectory())) {
                if (file.getParentFile().exists()) {
                    file.getParentFile().delete();
                }
                boolean makeDirSuc = file.getParentFile().mkdirs();
                if (!makeDirSuc) {
                    callback.onError(new RequestException(-10004, "make dir file fail"));
                    return;
                }
            }

            if (file.exists()) {
                file.delete();
            }


            // Every read on the wrapped source calls this listener with the content length and the
            // running byte count. These values are stored for the final result and become a status
            // 0 RequestResult, or a canceled error once cancel() has been called.
            ResponseBody dlBody = new FileResponseBody(body, new FileResponseBody.LoadingChangeListener() {

                @Override
                public void onLoadingChange(long total, long progress) {
                    totalLength = total;
                    loadedLength = progress;
                    if (!isCanceled()) {
                        callback.onNext(new RequestResult(path, url, 0,
                                total,
                                progress));
                    } else {
                        callback.onError(new RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"));
                    }
                }

            });
            byte[] fileReader = new byte[2048];


            inputStream = dlBody.byteStream();

            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }
                // Cancellation is checked after each read, so a chunk already read is dropped
                // rather than written, and the temp file stays partial and is not renamed.
                if (isCanceled()) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();

            if (!isCanceled()) {
                File pathFile = new File(path);
                // File.renameTo behaves differently across platforms when the destination exists,
                // so any earlier file at the target path is removed first.
                if (pathFile.exists()) {
                    pathFile.delete();
                }
                if (file.renameTo(pathFile)) {
                    // Reports the last values the listener stored: for a 5000-byte body, both
                    // total and loaded are 5000.
                    callback.onNext(new RequestResult(path, url, 1, totalLength, loadedLength));
                    callback.onComplete();
                } else {
                    callback.onError(new RequestException(-10004, "rename file fail"));
                }
            } else {
                callback.onError(new RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"));
            }


        } catch (Exception e) {
            callback.onError(RequestException.transformException(e));
        } finally {
            // Closing the wrapped stream closes the buffered source chain down to the original
            // body's source. When no stream was opened, the original body is closed directly so
            // its connection is released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    callback.onError(RequestException.transformException(e));
                }
            } else if (body != null) {
                body.close();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    callback.onError(RequestException.transformException(e));
                }
            }
        }

    }


    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

}
