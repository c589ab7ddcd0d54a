/*
 * Downloads several files in parallel and folds their per-file results into BatchResult updates
 * for one callback. enqueue pairs urls and paths by index and builds one observable per file. Each
 * file's events are handled on the main thread, which feeds the per-file FileCallback, the success
 * and failure lists, and the overall progress. mergeDelayError combines the files, so one failure
 * does not stop the others. The result is a final status 1 batch, or a status 2 batch with the
 * error once every file has ended.
 */
package com.dralavo.storage.downloader.net;

import android.util.Pair;

import com.dralavo.arch.observable.AsyncMultiCall;
import com.dralavo.storage.downloader.FileCallback;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.BatchResult;
import com.dralavo.storage.downloader.RequestResult;
import com.dralavo.storage.downloader.DownloaderHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiFileDownloadCall implements AsyncMultiCall<BatchResult> {
    public final List<String> urls;
    public final List<String> paths;
    public final FileCallback fileCallback;
    public AsyncMultiCall.Callback<BatchResult> callback;
    public List<RequestResult> successfulResults = new ArrayList<>();
    public List<RequestResult> failedResults = new ArrayList<>();
    /**
     * One entry per file, keyed by its url/path Pair, holding that file's last fraction in the
     * range 0 to 1.
     */
    private Map<Object, Float> progressMap = new ConcurrentHashMap<>();
    /**
     * Highest overall progress reported so far; Math.max keeps the reported value from going
     * backwards.
     */
    private float totalProgress = 0;
    private Disposable disposable;

    private volatile boolean canceled = false;

    public MultiFileDownloadCall(List<String> urls,
                                 List<String> paths,
                                 FileCallback fileCallback) {
        this.urls = urls;
        this.paths = paths;
        this.fileCallback = fileCallback;
    }

    @Override
    public void cancel() {
        // The flag silences per-file progress batches, and disposing the merged subscription stops
        // the final batch from being delivered.
        canceled = true;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void enqueue(AsyncMultiCall.Callback<BatchResult> callback) {
        this.callback = callback;

        List<Observable<RequestResult>> requestTasks = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // paths is read by the same index as urls, so it needs at least as many entries.
            String path = paths.get(i);
            Pair pair = new Pair(url, path);

            // Per-file handlers run on the main thread, one at a time, and the merge continues on
            // io. takeLast(1) keeps only each file's final RequestResult, so the collected list
            // holds one result per successful file.
            Observable<RequestResult> fileDownloadTask = DownloaderHelper.createFileObservable(url, path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<RequestResult>() {
                        @Override
                        public void accept(RequestResult requestResult) throws Exception {

                            switch (requestResult.status) {
                                case 0:
                                    if (fileCallback != null) {
                                        fileCallback.onLoading(pair, requestResult);
                                    }
                                    break;
                                case 1:
                                    if (fileCallback != null) {
                                        fileCallback.onSuccess(pair, requestResult);
                                    }
                                    successfulResults.add(requestResult);
                                    break;
                            }

                            if (!isCanceled()) {
                                // Fraction of this file: 1500 of 3000 bytes gives 0.5. A total of
                                // 0 or less counts as 0 until status 1 marks the file as 1.0.
                                float fileProgress = requestResult.total > 0
                                        ? requestResult.progress * 1.0F / requestResult.total
                                        : (requestResult.status == 1 ? 1.0F : 0F);
                                totalProgress = Math.max(totalProgress, updateProgress(pair, fileProgress));
                                BatchResult result = new BatchResult(0, getTaskCount(), totalProgress, successfulResults, failedResults);
                                callback.onNext(result);
                            }
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {

                            // Records the failure as status 2; the error still travels downstream
                            // after this handler, and mergeDelayError holds it until the other
                            // files finish.
                            RequestResult result = new RequestResult(path, url, 2, RequestException.transformException(e));

                            if (fileCallback != null) {
                                fileCallback.onFailure(pair, result);
                            }
                            failedResults.add(result);

                            if (!isCanceled()) {
                                BatchResult batchResult = new BatchResult(0, getTaskCount(), totalProgress, successfulResults, failedResults);
                                callback.onNext(batchResult);
                            }


                        }
                    }).observeOn(Schedulers.io()).takeLast(1);

            requestTasks.add(fileDownloadTask);
        }

        // toList emits once, only when every file completed. Any failure reaches onError instead,
        // after all files have ended.
        Observable.mergeDelayError(requestTasks).toList().toObservable().subscribe(new Observer<List<RequestResult>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<RequestResult> results) {
                BatchResult batchResult = new BatchResult(1, getTaskCount(), 1.0f, results, null);
                callback.onNext(batchResult);
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                BatchResult batchResult = new BatchResult(2, getTaskCount(), totalProgress, successfulResults, failedResults, RequestException.transformException(e));
                callback.onNext(batchResult);
                callback.onComplete();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Stores the key's fraction, where a null key only recomputes, then adds each stored fraction
     * divided by the task count. With 4 files at 1, 0.5, 0 and 0 it returns 0.375; files not yet
     * reported add nothing.
     */
    public float updateProgress(Object key, float progress) {
        synchronized (progressMap) {
            if (key != null) {
                progressMap.put(key, progress);
            }
            float totalProgress = 0f;
            for (Object keyTmp : progressMap.keySet()) {
                totalProgress += progressMap.get(keyTmp) * (1.0f / getTaskCount());
            }

            return totalProgress;
        }

    }

    public int getTaskCount() {
        return urls != null ? urls.size() : 0;
    }


    public boolean isCanceled() {
        return canceled;
    }

}
