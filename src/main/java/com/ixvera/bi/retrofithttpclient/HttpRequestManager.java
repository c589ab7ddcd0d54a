/*
 * Singleton that owns the Retrofit instance and the running Rx subscriptions, keyed by
 * caller-supplied tags. Requests build Retrofit lazily from RetrofitClient's OkHttp client. Each
 * download wraps the caller's observer in one that records its Disposable under the tag on
 * subscribe and calls cancel(tag) on result or error. Multi-file downloads merge one stream per
 * url, report per-file progress and outcomes through the caller's callback, and collect the
 * finished (url, path) pairs into one list.
 */
package com.ixvera.bi.retrofithttpclient;

import android.util.Pair;

import com.ixvera.bi.retrofithttpclient.base.BaseApiService;
import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.FileDownloadObservable;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressResponseBody;
import com.ixvera.bi.retrofithttpclient.util.RetrofitClient;
import com.ixvera.bi.retrofithttpclient.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Http请求管理器
 */

public class HttpRequestManager {
    /**
     * Created by initService from BaseApiService; the download methods call initService first
     * while it is still null.
     */
    private BaseApiService apiService;
    /**
     * Holds the tracked disposables; CompositeDisposable.remove also disposes the item, which is
     * how cancel stops a request.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Built once by initRetrofit and null until then, so createService throws NullPointerException
     * if it is called before any initialisation.
     */
    private Retrofit retrofit;
    /**
     * Keeps only the latest disposable per tag: a second subscription under the same tag replaces
     * the entry, so cancel(tag) disposes just the newest while the older one stays in
     * compositeDisposable.
     */
    private Map<Object, Disposable> disposablesByTag = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialisation runs that creation once.
     */
    private static class SingletonHolder {
        private static HttpRequestManager instance = new HttpRequestManager();
    }

    private HttpRequestManager() {

        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
    }

    public static HttpRequestManager getInstance() {
        return SingletonHolder.instance;
    }

    public void addDisposable(Disposable disposable) {
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(disposable);
    }

    /**
     * Returns true only when the disposable was in the composite, which then also disposes it; a
     * null argument gives false.
     */
    public boolean removeDisposable(Disposable disposable) {
        if (disposable != null && compositeDisposable != null) {
            return compositeDisposable.remove(disposable);
        }
        return false;
    }

    /**
     * Records the subscription under tag and adds it to the composite so cancel(tag) can find and
     * dispose it. The put uses the same lock as cancel, so it cannot interleave with cancel's
     * check, get and remove.
     */
    public void trackDisposable(Object tag, Disposable disposable) {
        synchronized (disposablesByTag) {
            disposablesByTag.put(tag, disposable);
        }
        addDisposable(disposable);
    }

    /**
     * 用于请求取消的策略
     */
    public void cancelIfTracked(Object tag) {
        // The null test comes first because ConcurrentHashMap.containsKey throws on a null key; an
        // untracked tag is a no-op.
        if (tag != null && disposablesByTag.containsKey(tag)) {
            cancel(tag);
        }
    }

    /**
     * Throws for a null interface class; otherwise it delegates to Retrofit, so retrofit must
     * already be built.
     */
    public <T> T createService(Class<T> apiClazz) {
        T apiService = null;
        if (apiClazz != null) {
            apiService = retrofit.create(apiClazz);
        } else {
            throw new RuntimeException("Api service is null!");
        }
        return apiService;
    }

    /**
     * Builds Retrofit from the shared OkHttp client only when absent, then recreates apiService on
     * each call; it returns this for chaining.
     */
    public HttpRequestManager initService() {
        if (this.retrofit == null) {
            initRetrofit(RetrofitClient.getInstance().getClient());
        }
        apiService = createService(BaseApiService.class);
        return this;
    }

    /**
     * Downloads one url to filename. The inner observer tracks its disposable under tag and
     * releases the tag before forwarding a result or error, so callback runs with the request
     * already untracked. Progress is passed on unchanged.
     */
    public void downloadFile(final Object tag, String url, String filename, final CallbackProgressObserver<Pair<String, String>> callback) {

        if (apiService == null) {
            initService();
        }
        CallbackProgressObserver<Pair<String, String>> localCallback = new CallbackProgressObserver<Pair<String, String>>() {
            @Override
            public void handleError(Throwable e) {
                cancel(tag);
                if (callback != null) {
                    callback.handleError(e);
                }
            }

            @Override
            public void notifyProgress(long contentLength, long bytesRead) {
                super.notifyProgress(contentLength, bytesRead);
                if (callback != null) {
                    callback.notifyProgress(contentLength, bytesRead);
                }
            }

            @Override
            public void handleResult(Pair<String, String> data) {
                cancel(tag);
                if (callback != null) {
                    callback.handleResult(data);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                trackDisposable(tag, d);
                if (callback != null) {
                    callback.onSubscribe(d);
                }
            }
        };
        // localCallback serves both as the progress sink given to FileDownloadObservable and as
        // the subscriber, so byte counts and the final pair reach the same wrapper.
        createDownloadObservable(url, filename, localCallback)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(localCallback);
    }

    /**
     * urls and filePaths pair by index and must be non-empty and equal in size; otherwise
     * progressCallback gets an error and nothing starts. For example, 3 urls with 2 paths fails at
     * once.
     */
    public <T extends Pair<String, String>> void downloadFiles(Object tag, List<String> urls, List<String> filePaths, final ProgressObserver<List<Pair<String, String>>> progressCallback, final CallbackProgressObserver<T> callback) {
        if (urls == null || urls.size() <= 0 || filePaths == null || urls.size() != filePaths.size()) {
            if (progressCallback != null) {
                progressCallback.handleError(new Exception("observable is null"));
            }
            return;
        }

        // Wrapper for the merged stream: it tracks the subscription under tag, releases it on
        // completion or failure, and also hands the disposable to callback.
        ProgressObserver<List<Pair<String, String>>> localProgressCallback = new ProgressObserver<List<Pair<String, String>>>() {
            @Override
            public void handleError(Throwable t) {
                cancel(tag);
                if (progressCallback != null) {
                    progressCallback.handleError(t);
                }
            }

            @Override
            public void onProgress(float progress) {
                super.onProgress(progress);
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }

            @Override
            public void handleResult(List<Pair<String, String>> data) {
                cancel(tag);
                if (progressCallback != null) {
                    progressCallback.handleResult(data);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                trackDisposable(tag, d);
                if (progressCallback != null) {
                    progressCallback.onSubscribe(d);
                }
                if (callback != null) {
                    callback.onSubscribe(d);
                }
            }
        };

        Observable<List<Pair<String, String>>> listObservable = createDownloadsObservable(urls, filePaths, localProgressCallback, callback);
        if (listObservable != null) {
            listObservable.compose(RxUtils.ioToMainTransformer()).subscribe(localProgressCallback);
        } else if (progressCallback != null) {
            progressCallback.handleError(new Exception("observable is null"));
        }
    }


    /**
     * Builds one download stream per index, each with its own child observer tagged by its (url,
     * filePath) pair. Per file, success calls callback.onResultWithTag and failure calls
     * callback.onTaggedError on the main thread, then work returns to io. Because of
     * mergeDelayError, an error ends the merged stream only after the other files finish, and
     * toList emits the pairs only when none failed. Returns null for empty or mismatched lists.
     */
    public <T extends Pair<String, String>> Observable<List<Pair<String, String>>> createDownloadsObservable(final List<String> urls, List<String> filePaths, final ProgressObserver<?> progress, final CallbackProgressObserver<T> callback) {
        if (urls == null || urls.size() <= 0 || filePaths == null || urls.size() != filePaths.size()) {
            return null;
        }
        List<Observable<Pair<String, String>>> list = new ArrayList<>();
        final List<CallbackProgressObserver> childObservers = new ArrayList<>();
        for (int index = 0; index < urls.size(); index++) {
            String url = urls.get(index);
            String filePath = filePaths.get(index);
            // Child observer relays each byte count to callback and, as a fraction, to progress
            // under its own key. Its result and error hooks stay empty because doOnNext and
            // doOnError below report outcomes.
            CallbackProgressObserver<Pair<String, String>> singleCallback = new CallbackProgressObserver<Pair<String, String>>() {
                @Override
                public void onProgress(Object tag, long contentLength, long bytesRead) {
                    super.onProgress(tag, contentLength, bytesRead);
                    if (callback != null) {
                        callback.onProgress(tag, contentLength, bytesRead);
                    }
                    if (progress != null) {
                        // Fraction per file: 300 of 1200 bytes posts 0.25. A contentLength of 0
                        // yields Infinity, or NaN when bytesRead is also 0.
                        progress.postProgress(tag, bytesRead * 1f / contentLength);
                    }
                }

                @Override
                public void handleError(Throwable t) {
                }

                @Override
                public void handleResult(Pair<String, String> data) {
                }
            };
            // The same pair is the progress tag and the per-file result passed to callback, cast
            // to T.
            final Pair key = new Pair<>(url, filePath);
            singleCallback.setTag(key);

            childObservers.add(singleCallback);
            list.add(createDownloadObservable(url, filePath, singleCallback)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Pair<String, String>>() {
                        @Override
                        public void accept(Pair<String, String> data) throws Exception {
                            if (callback != null) {
                                callback.onResultWithTag(key, (T) key);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (callback != null) {
                                callback.onTaggedError(key, throwable);
                            }
                        }
                    })
                    .observeOn(Schedulers.io()));
        }
        // Handed over while the cold streams are still unsubscribed, so no download has begun yet.
        if (callback != null) {
            callback.setChildObservers(childObservers);
        }
        if (progress != null) {
            // One key per url, matching the number of child observers that post progress.
            progress.setKeyCount(list.size());
        }
        Observable<Pair<String, String>> observable = Observable.mergeDelayError(list);
        return observable.toList().toObservable();
    }

    /**
     * Fetches url on io and hands the body, filename and progress observer to
     * FileDownloadObservable. Each emission is then mapped to the fixed (url, filename) pair, so
     * the result carries no body data.
     */
    public Observable<Pair<String, String>> createDownloadObservable(final String url, final String filename, final CallbackProgressObserver<Pair<String, String>> progress) {
        if (apiService == null) {
            initService();
        }
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<ProgressResponseBody>>() {
                    @Override
                    public ObservableSource<ProgressResponseBody> apply(ResponseBody responseBody) throws Exception {
                        return new FileDownloadObservable(filename, responseBody, progress);
                    }
                })
                .map(new Function<ProgressResponseBody, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(ProgressResponseBody progressResponseBody) throws Exception {
                        return new Pair(url, filename);
                    }
                });
    }

    /**
     * Only the first call with a non-null client takes effect; later calls return early, so the
     * client cannot be swapped. The scalars converter is registered before Gson so String return
     * types are read as plain text instead of being parsed as JSON.
     */
    public void initRetrofit(OkHttpClient client) {
        if (this.retrofit != null || client == null) {
            return;
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com")
                //添加返回值为String类型的转换工厂
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                //通过RxJava2CallAdapterFactory的create方法创建对象
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(client);
        retrofit = builder.build();
        // Runs only alongside the first successful build, so the Rx error handler is installed
        // once.
        RxUtils.initErrorHandler();
    }

    /**
     * 请求取消
     */
    public void cancel(Object tag) {
        // Removes the tag's entry and disposes its subscription through removeDisposable; an
        // unknown tag does nothing. Check, get and remove share one lock so two threads cannot
        // both act on the same entry. Unlike cancelIfTracked, a null tag throws here from
        // ConcurrentHashMap.
        synchronized (disposablesByTag) {
            if (disposablesByTag.containsKey(tag)) {
                Disposable disposable = disposablesByTag.get(tag);
                disposablesByTag.remove(tag);
                removeDisposable(disposable);
            }
        }
    }
}
