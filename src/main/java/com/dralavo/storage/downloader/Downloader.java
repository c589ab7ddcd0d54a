/*
 * Downloads files over HTTP with Retrofit and RxJava 2 and reports progress, success and failure
 * to a FileCallback. A single download streams its ResponseBody into a FileDownloadCall, and a
 * batch goes through MultiFileDownloadCall; onErrorReturn turns errors on both paths into a
 * status-2 result that arrives through onNext. Each subscription's Disposable is stored under the
 * caller's tag in disposableMap and also in a CompositeDisposable, so cancelRequest(tag) can reach
 * it and completion removes it. initContext must run first, because
 * RequestException.transformException reads the stored Context, and with a null Context every
 * error is classed as no network.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dralavo.arch.observable.ObservableCreator;
import com.dralavo.arch.observable.SimpleOnSubscribe;
import com.dralavo.storage.downloader.net.FileDownloadCall;
import com.dralavo.storage.downloader.net.MultiFileDownloadCall;
import com.dralavo.storage.downloader.util.HttpClientManager;
import com.dralavo.storage.downloader.util.RxHelper;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载器（单例）
 */
class Downloader {

    private Context context;
    /**
     * Created by init(); loadFile and createFileObservable call init() while this is still null.
     */
    private BaseApiService apiService;
    /**
     * Built at most once by initRetrofit; it stays null if that method was given a null client.
     */
    private Retrofit retrofit;
    //维护所有的Disposable
    private Map<Object, Disposable> disposableMap = new ConcurrentHashMap<>();
    /**
     * Holds every tracked subscription; the constructor creates it, and addDisposable recreates it
     * if it is null.
     */
    private CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * A second load under the same tag overwrites the map entry, so cancel(tag) then reaches only
     * the latest subscription, although both stay in the composite until they end.
     */
    protected void putDisposable(Object tag, Disposable disposable) {
        synchronized (disposableMap) {
            disposableMap.put(tag, disposable);
        }
        addDisposable(disposable);
    }

    /**
     * Cancels by tag: removeDisposable drops the map entry and calls CompositeDisposable.remove,
     * which in RxJava 2 also disposes it and stops the download. A null or unknown tag does
     * nothing.
     */
    protected void cancelRequest(Object tag) {
        if (tag == null) {
            return;
        }
        //取消当前对应的的disposable
        if (disposableMap.containsKey(tag)) {
            removeDisposable(tag);
        }
    }

    public <T> T createService(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * The Retrofit instance is built only once, but apiService is re-created on every call.
     */
    public Downloader init() {
        if (retrofit == null) {
            initRetrofit(HttpClientManager.getInstance().getClient());
        }
        apiService = createService(BaseApiService.class);
        return this;
    }

    protected void loadFile(final Object tag, final String url, final String path, final FileCallback<RequestResult> subscriber) {
        if (apiService == null) {
            init();
        }
        Observable<RequestResult> observable = createFileObservable(url, path);
        // onErrorReturn maps any error to a status-2 RequestResult with total and progress 0, so
        // failures reach subscriber.onFailure through onNext rather than through onError.
        observable
                .onErrorReturn(new Function<Throwable, RequestResult>() {
                    @Override
                    public RequestResult apply(Throwable throwable) throws Exception {
                        return new RequestResult(path, url, 2, 0, 0, RequestException.transformException(throwable));
                    }
                })
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<RequestResult>() {
                    private Disposable disposable;

                    // The Disposable is registered before the subscriber hears about it, so a
                    // cancel(tag) issued inside subscriber.onSubscribe already finds it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        putDisposable(tag, d);
                        if (subscriber != null) {
                            subscriber.onSubscribe(tag, d);
                        }
                    }

                    @Override
                    public void onNext(RequestResult requestResult) {
                        // Status 0 means progress and 2 means failure; any other value counts as
                        // success. This differs from the batch observer, which treats values other
                        // than 0 and 1 as failure.
                        if (requestResult.status == 0) {
                            if (subscriber != null) {
                                subscriber.onLoading(tag, requestResult);
                            }
                        } else if (requestResult.status == 2) {
                            if (subscriber != null) {
                                subscriber.onFailure(tag, requestResult);
                            }
                        } else {
                            if (subscriber != null) {
                                subscriber.onSuccess(tag, requestResult);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passing this subscription's own Disposable means that a newer download
                        // registered under the same tag keeps its map entry.
                        removeDisposable(tag, disposable);
                    }

                    @Override
                    public void onComplete() {
                        removeDisposable(tag, disposable);
                    }
                });
    }

    protected void loadFiles(final Object tag, final List<String> urls, final List<String> paths, final FileCallback<BatchResult> subscriber) {
        loadFilesInternal(tag, urls, paths, subscriber, null/*子文件的回调*/);
    }

    /**
     * Validation needs a non-empty url list and a non-null path list of equal size. For example, 3
     * urls and 2 paths call onFailure at once with a status-2, count-0 BatchResult, and nothing is
     * subscribed or registered under the tag.
     */
    protected void loadFilesInternal(final Object tag, final List<String> urls, final List<String> paths, final FileCallback<BatchResult> subscriber, final FileCallback<RequestResult> singleCallback) {
        if (urls == null || urls.size() <= 0 || paths == null || urls.size() != paths.size()) {
            if (subscriber != null) {
                subscriber.onFailure(tag, new BatchResult(2, 0, 0, new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));
            }
            return;
        }
        // singleCallback goes to MultiFileDownloadCall; loadFiles passes null here.
        final Observable<BatchResult> observable = createFilesObservable(urls, paths, singleCallback);
        // Errors become a status-2 BatchResult with count 0 and no result lists.
        observable
                .onErrorReturn(new Function<Throwable, BatchResult>() {
                    @Override
                    public BatchResult apply(Throwable throwable) throws Exception {
                        return new BatchResult(2, 0, 0, RequestException.transformException(throwable));
                    }
                })
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<BatchResult>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        putDisposable(tag, d);
                        if (subscriber != null) {
                            subscriber.onSubscribe(tag, d);
                        }
                    }

                    @Override
                    public void onNext(BatchResult o) {
                        // 0 is in progress, 1 is finished, and any other status goes to onFailure.
                        if (o.status == 0) {
                            if (subscriber != null) {
                                subscriber.onLoading(tag, o);
                            }
                        } else if (o.status == 1) {
                            if (subscriber != null) {
                                subscriber.onSuccess(tag, o);
                            }
                        } else {
                            if (subscriber != null) {
                                subscriber.onFailure(tag, o);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDisposable(tag, disposable);
                    }

                    @Override
                    public void onComplete() {
                        removeDisposable(tag, disposable);
                    }
                });
    }

    /**
     * Repeats the list validation because this method can be called without loadFilesInternal. Bad
     * input gives one status-2 BatchResult followed by completion, not an error signal.
     */
    protected Observable<BatchResult> createFilesObservable(final List<String> urls, final List<String> paths, FileCallback callback) {
        if (urls == null || urls.size() <= 0 || paths == null || urls.size() != paths.size()) {
            return Observable.create(new SimpleOnSubscribe<BatchResult>() {
                @Override
                public void onSubscribe(SimpleOnSubscribe<BatchResult>.Emitter<BatchResult> emitter) throws Exception {
                    emitter.onNext(new BatchResult(2, 0, 0, new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));
                    emitter.onComplete();
                }
            });
        }
        return ObservableCreator.create(new MultiFileDownloadCall(urls, paths, callback));
    }

    /**
     * Unlike loadFile, this has no error mapping and no tag tracking, so the caller gets raw
     * throwables and must dispose the subscription itself.
     */
    protected Observable<RequestResult> createFileObservable(final String url, final String path) {
        if (apiService == null) {
            init();
        }
        // @Url sends the full given URL and ignores the placeholder base URL. Each ResponseBody is
        // handed to a FileDownloadCall observable, which writes to path.
        return apiService.downloadFile(url)
                //拿到流后在非UI线程进行处理
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<RequestResult>>() {
                    @Override
                    public ObservableSource<RequestResult> apply(final ResponseBody responseBody) throws Exception {
                        return ObservableCreator.create(new FileDownloadCall(path, url, responseBody));
                    }
                });
    }

    /**
     * Only the first call takes effect, and it keeps the application context rather than the
     * Context passed in. The RxHelper error handler is therefore installed once.
     */
    protected void initContext(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        RxHelper.installErrorHandler();
    }

    /**
     * Does nothing if Retrofit is already built or the client is null.
     */
    protected void initRetrofit(OkHttpClient client) {
        if (retrofit != null) {
            return;
        }
        if (client == null) {
            return;
        }
        // Retrofit.Builder.build() requires a base URL even though every request here supplies an
        // absolute one through @Url.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com") //这个url只是个空架子，后面会被覆盖掉的
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
    }

    /**
     * Removes whatever Disposable is stored under the tag, unlike the two-argument form, which
     * checks identity.
     */
    protected void removeDisposable(Object tag) {
        synchronized (disposableMap) {
            if (disposableMap.containsKey(tag)) {
                Disposable disposable = disposableMap.get(tag);
                disposableMap.remove(tag);
                removeFromComposite(disposable);
            }
        }
    }

    /**
     * The map entry is cleared only if it still holds this exact Disposable, but the Disposable is
     * always removed from the composite.
     */
    private void removeDisposable(Object tag, Disposable disposable) {
        synchronized (disposableMap) {
            if (disposableMap.get(tag) == disposable) {
                disposableMap.remove(tag);
            }
        }
        removeFromComposite(disposable);
    }

    /**
     * Returns true only when the Disposable was present in the composite and was removed.
     */
    protected boolean removeFromComposite(Disposable disposable) {
        if (disposable != null && disposables != null) {
            return disposables.remove(disposable);
        }
        return false;
    }

    private interface BaseApiService {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String fileUrl);
    }

    /**
     * disposables is always null at this point, so a new composite is always created.
     */
    private Downloader() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation creates
     * INSTANCE exactly once, even with several threads calling.
     */
    protected static Downloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected Context getContext() {
        return context;
    }

    //静态内部类实现单例
    private static class SingletonHolder {
        private static final Downloader INSTANCE = new Downloader();
    }
}
