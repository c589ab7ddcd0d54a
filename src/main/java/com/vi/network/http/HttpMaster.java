/*
 * Process-wide Retrofit setup and request dispatcher. init builds one Retrofit from the base URL
 * chosen at that moment, and createApi needs init to have run first because mRetrofit is null
 * until then. request wraps each ProtocolRequest in a ProtocolCall under a fresh task id and keeps
 * it in mCallMap while it runs. The call's completion callback removes the entry again, and cancel
 * looks the id up there.
 */
package com.vi.network.http;

import com.dralavo.commonutil.util.LogUtil;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.http.protocol.ProtocolCall;
import com.vi.network.http.protocol.ProtocolRequest;
import com.vi.network.util.CachePolicy;
import com.yy.mobile.http.OkhttpClientMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMaster {
    INSTANCE;

    private boolean mIsTest = false;
    private Retrofit mRetrofit;
    /**
     * Next task id; ids start at 0 and go up by one per request.
     */
    private volatile long mTaskIdIndex = 0;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";

    private Map<Long, ProtocolCall> mCallMap = new ConcurrentHashMap<>();

    /**
     * Only init reads this, so calling setTest after init does not change the URL the built
     * Retrofit uses.
     */
    private String baseUrl() {
        if (mIsTest) {
            return mBaseUrlTest;
        } else {
            return mBaseUrl;
        }
    }

    /**
     * Unknown or finished ids do nothing; once an entry is removed here, the later completion
     * callback finds nothing to remove.
     */
    public void cancel(long taskId) {
        ProtocolCall protocolCall = mCallMap.remove(taskId);
        if (protocolCall != null) {
            protocolCall.cancel();
        }
    }

    public void init(String url, String urlTest) {
        mBaseUrl = url;
        mBaseUrlTest = urlTest;

        Retrofit.Builder builder = new Retrofit.Builder();

        // Retrofit tries converter factories in order, so empty bodies become null before the
        // scalar and Gson converters see them.
        builder.baseUrl(baseUrl())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_API));

        mRetrofit = builder.build();
    }

    public long request(ProtocolRequest protocolRequest, ProtocolCallback protocolCallback) {
        return request(protocolRequest, CachePolicy.ONLY_NET, protocolCallback);
    }

    public long request(ProtocolRequest protocolRequest, CachePolicy cachePolicy, ProtocolCallback protocolCallback) {
        protocolRequest.prepare();

        long taskId = generateTaskId();
        Call call = protocolRequest.config.wrapResponse ? protocolRequest.createResponseCall() : protocolRequest.createRawCall();
        ProtocolCall protocolCall = new ProtocolCall(taskId, call, protocolRequest, cachePolicy, protocolCallback, new ProtocolCall.IExecuteCompleteCallback() {
            @Override
            public void executeComplete(long taskId, ProtocolCall protocolCall) {
                LogUtil.debug("execute complete");
                if (mCallMap.containsKey(taskId)) {
                    mCallMap.remove(taskId);
                }
            }
        });
        // Registered before execute so a background run that ends at once still finds and removes
        // its own entry.
        mCallMap.put(taskId, protocolCall);
        protocolCall.execute();
        return taskId;
    }

    private synchronized long generateTaskId() {
        return mTaskIdIndex ++;
    }

    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_API);
    }



    public void setTest(boolean isTest) {
        mIsTest = isTest;
    }
}
