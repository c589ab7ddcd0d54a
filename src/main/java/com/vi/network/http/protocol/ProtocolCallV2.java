/*
 * Runs one Retrofit call on a background task and picks between a cached copy and the network
 * according to its CachePolicy. Results go to a ProtocolCallback through TaskExecutor.post.
 * execute() starts the task, and its switch calls loadFromCache, requestNet, or both. requestNet
 * stores a successful network result with saveCache, under a key built from the request class and
 * config.cacheKey, and loadFromCache reads it back. cancel() stops the call and the task and
 * clears the callback, so notifications already posted do nothing. When the task body ends,
 * completeCallback receives the task id.
 */
package com.vi.network.http.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.vi.db.CommonDBCache;
import com.vi.network.R;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.http.respon.HttpResponse;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;

import error.HttpError2;
import netutil.NetworkUtil2;
import common.AppStrings;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * HTTP服务
 */
public class ProtocolCallV2 {


    /**
     * Called from execute's finally block with this call's task id, once the task body ends, even
     * when it threw.
     */
    public interface IExecuteCompleteCallback {
        void executeComplete(long taskId, ProtocolCallV2 call);
    }

    private long taskId;
    private ProtocolRequest request;
    /**
     * Replaced by a clone in execute once it has run or been cancelled, because a Retrofit call
     * can execute only once.
     */
    private Call call;
    private CachePolicy cachePolicy;
    private ProtocolCallback callback;

    /**
     * The same default Gson encodes what saveCache stores and decodes what loadFromCache reads, so
     * both sides agree on the format.
     */
    private Gson gson = new Gson();

    /**
     * Set by execute; cancel() and the next execute() use it to stop a task that is still running.
     */
    private TaskExecutor.TaskHandle taskHandle;

    private IExecuteCompleteCallback completeCallback;

    /**
     * @param taskId          任务ID，唯一标志
     * @param protocolRequest 消息对象
     * @param cachePolicy     取包方式
     */
    public ProtocolCallV2(long taskId, Call call, ProtocolRequest protocolRequest, CachePolicy cachePolicy, ProtocolCallback callback, IExecuteCompleteCallback completeCallback) {
        this.taskId = taskId;
        this.call = call;
        this.request = protocolRequest;
        this.cachePolicy = cachePolicy;
        this.callback = callback;
        this.completeCallback = completeCallback;
    }

    /**
     * 解析结果
     */
    private HttpResponse parseResponse(String content, ProtocolRequest protocolRequest, Gson gson) {

        // Returns null when "data" is missing or empty, or on any parse exception; code and msg
        // fall back to 0 and "" through optInt and optString. Example:
        // {"code":0,"msg":"ok","data":{"id":1}} gives code 0, msg "ok" and data decoded from the
        // string {"id":1}, while {"code":0} gives null.
        try {
            JSONObject jsonObject = new JSONObject(content);
            String data = jsonObject.optString("data");

            if (TextUtils.isEmpty(data)) {

                return null;
            }

            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");

            HttpResponse response = new HttpResponse<>();
            response.code = code;
            response.msg = msg;
            response.data = gson.fromJson(data, protocolRequest.getDataType());
            return response;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 请求失败
     */
    private void notifyFail(final DataFrom dataFrom, final HttpError2 httpError) {

        // callback is checked again inside run() because cancel() may clear it after the post but
        // before the runnable runs.
        if (callback != null) {

            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(dataFrom, httpError);
                    }
                }
            });
        }
    }


    /**
     * 生成缓存键
     *
     * @param pRequest 请求消息
     * @return 缓存的键
     */
    private String buildCacheKey(ProtocolRequest pRequest) {

        // The class name prefixes the key so two request classes with the same cacheKey do not
        // share an entry; a class com.a.FooReq with cacheKey "7" gives "com.a.FooReq7".
        if (pRequest == null) {
            return null;
        }

        if (TextUtils.isEmpty(pRequest.config.cacheKey)) {
            return null;
        }

        return pRequest.getClass().getName() + pRequest.config.cacheKey;
    }

    /**
     * 加载缓存
     */
    private boolean loadFromCache(ProtocolRequest pRequest) {

        // Returns true only when a success was posted; CACHE_PRIORITY relies on this to decide
        // whether to go to the network.
        String cacheKey = buildCacheKey(pRequest);

        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        try {

            String cache = CommonDBCache.INSTANCE.getString(cacheKey);

            if (TextUtils.isEmpty(cache)) {
                return false;
            }

            // A raw body is cached as its own JSON, not inside an envelope.
            if (!pRequest.config.wrapResponse) {
                Object raw = gson.fromJson(cache, pRequest.getDataType());
                if (raw == null) {
                    return false;
                }
                notifySuccessRaw(DataFrom.Cache, raw);
                return true;
            }

            HttpResponse httpResponse = parseResponse(cache, pRequest, gson);

            // An envelope with null data counts as a miss, so nothing is delivered from the cache.
            if (httpResponse == null || httpResponse.data == null) {
                return false;
            }

            notifySuccess(DataFrom.Cache, httpResponse);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // DB or Gson exceptions also count as a miss.
            return false;
        }
    }

    /**
     * 从网络中获取
     */
    private void requestNet(ProtocolRequest protocolRequest) {

        // With no network the call is never executed, and the failure is reported as coming from
        // the net.
        if (!NetworkUtil2.isNetworkAvailable()) {
            notifyFail(DataFrom.Net, HttpError2.noNetwork());
            return;
        }


        Response<HttpResponse> response = null;

        try {
            // Blocks this background thread; any exception, including one caused by cancel(),
            // leaves response null.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 任务已被取消
        if (call.isCanceled()) {
            return;
        }

        if (response == null) {
            notifyFail(DataFrom.Net, HttpError2.requestFailed());
            return;
        }

        if (response == null || !response.isSuccessful()) {
            // Prefers the error HttpError2 builds from the response; if it gives none, the HTTP
            // status is used with the parse error text.
            HttpError2 httpError = HttpError2.fromResponse(response);

            if (httpError == null) {
                httpError = new HttpError2(response.code(), getParseErrorMessage());
            }

            notifyFail(DataFrom.Net, httpError);
            return;
        }


        if (response.body() == null) {
            notifyFail(DataFrom.Net, HttpError2.emptyBody());
            return;
        }

        if (protocolRequest.config.wrapResponse) {
            HttpResponse httpResponse = response.body();

            // In envelope mode only code 0 is a success, and only then is the envelope cached and
            // delivered. A non-zero code fails with the server's code, and with its msg or the
            // business error text when msg is empty.
            if (httpResponse.code == 0) {
                LogUtil.log(gson.toJson(httpResponse));
                saveCache(protocolRequest, protocolRequest.config, httpResponse);
                notifySuccess(DataFrom.Net, httpResponse);
            } else {
                LogUtil.log(httpResponse.msg);
                String msg = TextUtils.isEmpty(httpResponse.msg) ? getBizErrorMessage() : httpResponse.msg;
                notifyFail(DataFrom.Net, new HttpError2(httpResponse.code, msg));
            }
        } else {
            // A raw body has no code to check, so it is always cached and delivered.
            LogUtil.log(gson.toJson(response.body()));
            saveCache(protocolRequest, protocolRequest.config, response.body());
            notifySuccessRaw(DataFrom.Net, response.body());
        }

    }

    /**
     * 保存缓存
     */
    private void saveCache(ProtocolRequest pRequest, RequestConfig config, Object response) {

        // Nothing is stored without a cacheKey. The entry is the Gson JSON of the whole object,
        // which loadFromCache reads back through parseResponse, or as is for a raw body.
        if (TextUtils.isEmpty(config.cacheKey) || response == null)
            return;


        String saveResult = gson.toJson(response);
        LogUtil.log(saveResult);

        // buildCacheKey cannot return null here, because the request's config.cacheKey was already
        // checked.
        CommonDBCache.INSTANCE.put(buildCacheKey(pRequest), saveResult);
    }

    /**
     * 请求成功
     */
    private void notifySuccess(final DataFrom dataFrom, final HttpResponse data) {
        // Only data.data reaches the callback; the envelope's code and msg are dropped.
        if (callback != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(dataFrom, data.data);
                    }
                }
            });
        }
    }

    /**
     * 请求成功(针对原始包)
     */
    private void notifySuccessRaw(final DataFrom dataFrom, final Object data) {
        if (callback != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(dataFrom, data);
                    }
                }
            });
        }
    }


    /**
     * 取消任务
     */
    public void cancel() {
        // Cancelling the call ends a blocking execute() and makes isCanceled true. The task is
        // then interrupted, and the callback is cleared so posted runnables skip it.
        if (call != null) {
            call.cancel();
        }

        if (taskHandle != null && taskHandle.isRunning()) {
            taskHandle.cancel(true);
        }
        callback = null;
    }

    /**
     * 执行
     */
    public void execute() {

        // A still-running earlier task is cancelled without interrupting its thread.
        if (taskHandle != null && taskHandle.isRunning()) {
            taskHandle.cancel(false);
        }

        // A call runs only once, so a later run, e.g. after cancel(), gets a fresh copy of it.
        if (call != null && (call.isExecuted() || call.isCanceled())) {
            call = call.clone();
        }

        taskHandle = TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null cachePolicy makes this switch throw NullPointerException, which is
                    // caught below like any other failure. CACHE_NET can notify twice, first from
                    // the cache and then from the net.
                    switch (cachePolicy) {

                        // 正常模式
                        case ONLY_NET:
                            requestNet(request);
                            break;

                        // 仅使用缓存
                        case ONLY_CACHE:
                            loadFromCache(request);
                            break;


                        // 优先使用缓存但不中断请求
                        case CACHE_NET:
                            loadFromCache(request);
                            requestNet(request);
                            break;


                        // 缓存优先
                        case CACHE_PRIORITY:
                            // The network is queried only when the cache posted nothing.
                            if (!loadFromCache(request)) {
                                requestNet(request);
                            }

                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every started task, including ones that threw, so the owner can
                    // release this call.
                    if (completeCallback != null) {
                        completeCallback.executeComplete(taskId, ProtocolCallV2.this);
                    }
                }
            }
        });
    }

    /**
     * 业务逻辑错误信息
     */
    private String getBizErrorMessage() {
        // Text used when a non-zero code comes without a msg.
        return AppStrings.getString(R.string.str_error_parser_biz_data);
    }

    /**
     * 解析错误信息
     */
    private String getParseErrorMessage() {
        // Text used when no error can be built from a failed HTTP response.
        return AppStrings.getString(R.string.str_error_parser_data);
    }


}
