/*
 * Base for Retrofit-backed data repositories. The constructor builds the API proxy for the host
 * that getEnvHost selects. It can also register with EnvChangeNotifier, so that changeEnvHost
 * rebuilds the proxy when the environment changes. Subclasses supply the host source and the API
 * interface class, and may replace the OkHttp client. wrapResultCheck turns a nonzero HttpResult
 * code into a ServerException on the stream.
 */
package com.vi.basesdk.http;

import com.vi.baseapi.uriprovider.ChangeEnvListener;
import com.vi.baseapi.uriprovider.Env;
import com.vi.basesdk.http.exception.ServerException;
import com.vi.basesdk.http.protobuf.ProtobufConvertWrapperFactory;
import com.vi.utils.GsonUtils;
import com.yy.mobile.http.OkhttpClientMgr;

import envconfig.EnvChangeNotifier;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseDataRepository<A> implements ChangeEnvListener {
    private static final String TAG = "BaseDataRepository";

    protected Env env;
    protected A api;

    public BaseDataRepository() {
        this(true);
    }

    /**
     * createApi runs inside the constructor, so any getEnvHost, getType or getOkHttpClient
     * override is called before subclass fields are set and must not depend on instance state.
     */
    public BaseDataRepository(boolean registerListener) {
        if (registerListener) {
            EnvChangeNotifier.addChangeEnvListener(this);
        }
        createApi(getEnvHost().host());
    }

    protected abstract EnvHost getEnvHost();

    protected void createApi(String host) {
        // Retrofit asks the converter factories in the order they were added.
        // NullBodySafeConverterFactory wraps whichever later factory handles the type, protobuf is
        // tried before Gson, and Gson accepts any type, so it must stay last.
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(MetricsConverterFactory.INSTANCE)
                .addConverterFactory(new NullBodySafeConverterFactory())
                .addConverterFactory(ProtobufConvertWrapperFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient());

        final Retrofit retrofit = builder.build();
        // Reassigning api swaps the proxy; code holding an earlier api reference keeps using the
        // old host.
        api = retrofit.create(getType());
    }

    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    @Override
    public void changeEnvHost(Env env) {
        createApi(getEnvHost().host());
    }

    protected abstract Class<A> getType();

    protected <T extends HttpResult> Observable<T> wrapResultCheck(Observable<T> observable) {
        return observable.map(new ResultCheckFunction<T>());
    }

    /**
     * Only code 0 counts as success, as in HttpResult.isSuccess. Any other code, including a
     * negative one, becomes a ServerException that map delivers as onError.
     */
    private void checkResult(HttpResult result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }

    public class ResultCheckFunction<T extends HttpResult> implements Function<T, T> {

        @Override
        public T apply(T t) throws Exception {
            checkResult(t);
            return t;
        }
    }
}
