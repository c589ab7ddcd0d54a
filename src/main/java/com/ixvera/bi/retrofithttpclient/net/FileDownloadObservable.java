/*
 * Saves a response body to disk as a one-shot Observable. When subscribed, it streams the body
 * through a ProgressResponseBody into "<filePath>.temp", renames that file to filePath, then emits
 * the wrapper once and completes. All of this runs synchronously in subscribeActual on the
 * subscribing thread. Disposal does not interrupt the copy: it only suppresses the emission and
 * the terminal events afterwards. Errors before completion go to onError, and errors after
 * completion go to the RxJavaPlugins error handler.
 */
package com.ixvera.bi.retrofithttpclient.net;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import io.reactivex.plugins.RxJavaPlugins;

public class FileDownloadObservable extends Observable<ProgressResponseBody> {
    private ResponseBody responseBody;
    private String filePath;
    private CallbackProgressObserver<?> callback;

    public FileDownloadObservable(String filePath, ResponseBody responseBody, CallbackProgressObserver<?> callback) {
        this.filePath = filePath;
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    protected void subscribeActual(Observer<? super ProgressResponseBody> observer) {


        // This Disposable only flips a flag, and the code checks that flag only after the copy has
        // finished.
        BooleanDisposable disposable = new BooleanDisposable();
        observer.onSubscribe(disposable);
        // set once the result has been delivered; later errors go to the global error handler
        boolean completeCalled = false;
        InputStream is = null;
        FileOutputStream os = null;

        // Each read through this wrapper reports (contentLength, bytes read so far) to the
        // callback.
        ProgressResponseBody progressResponseBody = new ProgressResponseBody(this.responseBody, callback);
        try {
            try {
                // Writing to a temporary name first means filePath is replaced only after the
                // whole body has been copied successfully.
                File file = new File(filePath + ".temp");
                // If the parent is missing, or exists as something other than a directory, it is
                // deleted and recreated. A failed mkdirs aborts through onError, and a filePath
                // with no parent makes getParentFile() return null, which surfaces as a
                // NullPointerException through onError.
                if (!file.getParentFile().exists() ||
                        (file.getParentFile().exists() && !file.getParentFile().isDirectory())) {
                    if (file.getParentFile().exists()) {
                        file.getParentFile().delete();
                    }
                    if (!file.getParentFile().mkdirs()) {
                        throw new Exception("make dir file fail");
                    }
                }
                if (file.exists()) {
                    file.delete();
                }

                // Each 2048-byte read goes through the counting source, so progress updates arrive
                // in steps of at most 2048 bytes.
                byte[] buf = new byte[2048];
                int len = 0;
                is = progressResponseBody.byteStream();

                os = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                File newFile = new File(filePath);
                if (newFile.exists()) {
                    newFile.delete();
                }
                // renameTo reports failure by returning false rather than throwing, so the failure
                // is turned into an exception here to reach onError.
                if (!file.renameTo(newFile)) {
                    throw new Exception("rename file fail");
                }
            } finally {
                // Both streams are closed on success and on failure before any event is emitted.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }

            // If the subscriber disposed during the copy, the file is still saved, but nothing is
            // emitted.
            if (!disposable.isDisposed()) {
                observer.onNext(progressResponseBody);
            }
            if (disposable.isDisposed()) {
                return;
            }
            // This flag is set before onComplete, so an exception thrown from inside onComplete
            // goes to RxJavaPlugins instead of producing a second terminal onError.
            completeCalled = true;
            observer.onComplete();
        } catch (Exception e) {
            // Fatal errors such as VirtualMachineError are rethrown instead of being delivered.
            Exceptions.throwIfFatal(e);
            if (completeCalled) {
                RxJavaPlugins.onError(e);
            } else if (!disposable.isDisposed()) {

                try {
                    // If onError itself throws, both throwables are combined in a
                    // CompositeException for the global handler.
                    observer.onError(e);
                } catch (Throwable e1) {
                    Exceptions.throwIfFatal(e1);
                    RxJavaPlugins.onError(new CompositeException(e, e1));
                }

            }
        }
    }

    private static final class BooleanDisposable implements Disposable {
        private volatile boolean disposed;

        @Override
        public void dispose() {

            disposed = true;

        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
