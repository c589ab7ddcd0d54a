/*
 * Second process-wide Retrofit setup and dispatcher, run like HttpMaster but driving
 * ProtocolCallV2 and choosing among three base URLs. init stores the URLs and builds Retrofit
 * once, so createApi must come after it. request prepares the ProtocolRequest and hands it to a
 * ProtocolCallV2 under a new task id. It tracks that call in mCallMap until the completion
 * callback removes it; cancel takes the entry out and cancels it.
 */
package com.vi.network.http;

import com.dralavo.commonutil.util.LogUtil;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.http.protocol.ProtocolCallV2;
import com.vi.network.http.protocol.ProtocolRequest;
import com.vi.network.util.CachePolicy;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.mobile.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMasterV2 {
    INSTANCE;

    private boolean mIsTest = false;
    private Retrofit mRetrofit;
    /**
     * Shared counter behind generateTaskId; the first id is 0.
     */
    private volatile long mTaskIdIndex = 0;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    private String mBaseUrlPre = "";

    private Map<Long, ProtocolCallV2> mCallMap = new ConcurrentHashMap<>();

    /**
     * Release builds always get mBaseUrl. Debuggable builds get the test URL when setTest(true)
     * came before init, else mBaseUrlPre when CommonUtils.isEnvProductPre() is true, else
     * mBaseUrl. Only init calls this, so a later flag change needs another init.
     */
    private String baseUrl() {
        if (BasicConfig.getInstance().isDebuggable()) {
            if (mIsTest) {
                return mBaseUrlTest;
            } else {
                if (CommonUtils.isEnvProductPre()){
                    return mBaseUrlPre;
                }else {
                    return mBaseUrl;
                }
            }
        }else{
            return mBaseUrl;
        }
    }

    /**
     * No-op for unknown or already finished ids.
     */
    public void cancel(long taskId) {
        ProtocolCallV2 protocolCall = mCallMap.remove(taskId);
        if (protocolCall != null) {
            protocolCall.cancel();
        }
    }

    public void init(String url, String urlTest, String urlPre) {
        mBaseUrl = url;
        mBaseUrlTest = urlTest;
        mBaseUrlPre = urlPre;

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(baseUrl())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        // The Retrofit instance uses the TYPE_UPLOAD client, while getHttpClient returns the
        // TYPE_API one.
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_UPLOAD));

        mRetrofit = builder.build();
    }

    public long request(ProtocolRequest protocolRequest, ProtocolCallback protocolCallback) {
        return request(protocolRequest, CachePolicy.ONLY_NET, protocolCallback);
    }

    /**
     * The wrapResponse flag picks which call the request builds; the cache policy and callback
     * pass to ProtocolCallV2 unchanged.
     */
    public long request(ProtocolRequest protocolRequest, CachePolicy cachePolicy, ProtocolCallback protocolCallback) {
        protocolRequest.prepare();

        long taskId = generateTaskId();
        Call call = protocolRequest.config.wrapResponse ? protocolRequest.createResponseCall() : protocolRequest.createRawCall();
        ProtocolCallV2 protocolCall = new ProtocolCallV2(taskId, call, protocolRequest, cachePolicy, protocolCallback, new ProtocolCallV2.IExecuteCompleteCallback() {
            @Override
            public void executeComplete(long taskId, ProtocolCallV2 protocolCall) {
                LogUtil.debug("execute complete");
                if (mCallMap.containsKey(taskId)) {
                    mCallMap.remove(taskId);
                }
            }
        });
        // Put in the map before execute so the completion callback, which may fire right away on
        // another thread, has an entry to remove.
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
