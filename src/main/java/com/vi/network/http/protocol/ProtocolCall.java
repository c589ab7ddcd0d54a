/*
 * Runs one prepared request on a background thread and reports to a ProtocolCallback on the main
 * thread. execute picks, by CachePolicy, between loadCache and requestNet. loadCache reads a gson
 * string from CommonDBCache; requestNet executes the Retrofit call synchronously and saves
 * successful results back to that cache. After the policy's work, or an exception, the owner is
 * told through IExecuteCompleteCallback so it can drop its reference.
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

public class ProtocolCall {
    private ProtocolRequest request;
    private Call call;
    private Gson gson = new Gson();
    private CachePolicy cachePolicy;
    private ProtocolCallback callback;
    private long taskId;
    private IExecuteCompleteCallback completeCallback;

    public ProtocolCall(long taskId, Call call, ProtocolRequest request, CachePolicy cachePolicy, ProtocolCallback callback, IExecuteCompleteCallback completeCallback) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        this.cachePolicy = cachePolicy;
        this.callback = callback;
        this.completeCallback = completeCallback;
    }

    /**
     * Reads a cached wrapped response back. data, code and msg must all be present or a
     * JSONException makes this return null, and an empty data string also gives null. The data
     * text is parsed by gson into request.getDataType(); a JSON null there yields null data, which
     * loadCache treats as a miss.
     */
    private HttpResponse parseResponse(String data, ProtocolRequest request, Gson gson) {
        try {
            JSONObject object = new JSONObject(data);
            String dataString = object.get("data").toString();
            if (TextUtils.isEmpty(dataString)) {
                return null;
            }
            int code = object.getInt("code");
            String msg = object.getString("msg");
            object.optJSONObject("page");
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.code = code;
            httpResponse.msg = msg;
            httpResponse.data = gson.fromJson(dataString.toString(), request.getDataType());
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefixing the request class name keeps equal cacheKey values of different request classes
     * apart, e.g. class a.FooReq with cacheKey "7" gives "a.FooReq7". Null when there is no
     * request or no cacheKey, which turns off both reading and writing the cache.
     */
    private String cacheKey(ProtocolRequest request) {
        if (request == null || TextUtils.isEmpty(request.config.cacheKey)) {
            return null;
        }
        return request.getClass().getName() + request.config.cacheKey;
    }

    /**
     * Returns true only after a hit was posted to the callback. A missing key, an empty entry, a
     * null parse result or any exception gives false, which lets CACHE_PRIORITY fall through to
     * the network.
     */
    private boolean loadCache(ProtocolRequest request, ProtocolCallback protocolCallback) {
        String key = cacheKey(request);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            String cache = CommonDBCache.INSTANCE.getString(key);
            if (TextUtils.isEmpty(cache)) {
                return false;
            }
            // Unwrapped requests store the bare body, so the entry parses straight into the data
            // type.
            if (!request.config.wrapResponse) {
                Object raw = gson.fromJson(cache, request.getDataType());
                if (raw == null) {
                    return false;
                }
                deliverRaw(DataFrom.Cache, request, raw, protocolCallback);
                return true;
            }
            HttpResponse httpResponse = parseResponse(cache, request, gson);
            if (httpResponse == null || httpResponse.data == null) {
                return false;
            }
            deliverResult(DataFrom.Cache, request, httpResponse, protocolCallback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocks on call.execute in the background thread. Checks go in order: no network, cancelled,
     * no response, HTTP failure, empty body, then the wrapped or raw success path. Each failure
     * posts exactly one onFail with DataFrom.Net.
     */
    private void requestNet(ProtocolRequest request, ProtocolCallback protocolCallback) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            deliverError(DataFrom.Net, request, HttpError2.networkUnavailable(), protocolCallback);
            return;
        }

        Response response = null;
        try {
            // An exception here leaves response null, which becomes a noResponse error unless the
            // call was cancelled.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked before any error handling so a cancelled call posts nothing, not even a failure.
        if (call.isCanceled()) {
            return;
        }

        if (response == null) {
            deliverError(DataFrom.Net, request, HttpError2.noResponse(), protocolCallback);
            return;
        }

        if (!response.isSuccessful()) {
            HttpError2 httpError = HttpError2.fromResponse(response);
            // Falls back to the HTTP status code with the generic parse-error text.
            if (httpError == null) {
                httpError = new HttpError2(response.code(), parseErrorMessage());
            }
            deliverError(DataFrom.Net, request, httpError, protocolCallback);
            return;
        }

        if (response.body() == null) {
            deliverError(DataFrom.Net, request, HttpError2.emptyBody(), protocolCallback);
            return;
        }

        if (request.config.wrapResponse) {
            HttpResponse httpResponse = (HttpResponse) response.body();
            // Only business code 1 counts as success; only then is the response cached and
            // delivered.
            if (httpResponse.code == 1) {
                LogUtil.debug(gson.toJson(httpResponse));
                saveCache(request, request.config, httpResponse);
                deliverResult(DataFrom.Net, request, httpResponse, protocolCallback);
            } else {
                LogUtil.debug(httpResponse.msg);
                // Any other code fails with that code, using the server message or, if it is
                // empty, the localized business-error text.
                String msg = TextUtils.isEmpty(httpResponse.msg) ? bizErrorMessage() : httpResponse.msg;
                deliverError(DataFrom.Net, request, new HttpError2(httpResponse.code, msg), protocolCallback);
            }
        } else {
            LogUtil.debug(gson.toJson(response.body()));
            // Raw bodies are cached in their gson form, which loadCache later parses back into
            // request.getDataType().
            saveCache(request, request.config, response.body());
            deliverRaw(DataFrom.Net, request, response.body(), protocolCallback);
        }
    }

    /**
     * Skips when the request has no cacheKey or the object is null; otherwise it overwrites any
     * earlier entry under the same key.
     */
    private void saveCache(ProtocolRequest request, RequestConfig config, Object o) {
        if (!TextUtils.isEmpty(config.cacheKey)) {
            if (o != null) {
                String temp = gson.toJson(o);
                LogUtil.debug(temp);
                CommonDBCache.INSTANCE.put(cacheKey(request), temp);
            }
        }
    }

    /**
     * Cancels only the Retrofit call; an in-flight execute then fails and requestNet returns
     * silently. The owner's map entry is removed by HttpMaster.cancel, not here.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void deliverError(final DataFrom fromType, ProtocolRequest request, final HttpError2 httpError, final ProtocolCallback protocolCallback) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (protocolCallback != null) {
                    protocolCallback.onFail(fromType, httpError);
                }
            }
        });
    }

    private String bizErrorMessage() {
        return AppStrings.getString(R.string.str_error_parser_biz_data);
    }

    private String parseErrorMessage() {
        return AppStrings.getString(R.string.str_error_parser_data);
    }

    /**
     * Only httpResponse.data reaches onSuccess; code and msg are dropped on success.
     */
    private void deliverResult(final DataFrom fromType, ProtocolRequest request, final HttpResponse httpResponse, final ProtocolCallback protocolCallback) {
        if (protocolCallback != null) {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    protocolCallback.onSuccess(fromType, httpResponse.data);
                }
            });
        }
    }

    private void deliverRaw(final DataFrom fromType, ProtocolRequest request, final Object t, final ProtocolCallback protocolCallback) {
        if (protocolCallback != null) {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    protocolCallback.onSuccess(fromType, t);
                }
            });
        }
    }


    /**
     * Returns at once; the switch runs on a background thread. CACHE_NET can call onSuccess twice,
     * cache first and then network, or onSuccess followed by onFail. ONLY_CACHE on a miss calls
     * neither method. The finally block reports completion even after an exception, so the owner's
     * entry is released then too.
     */
    public void execute() {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    switch(cachePolicy) {
                        case ONLY_NET:
                            requestNet(request, callback);
                            break;
                        case ONLY_CACHE:
                            loadCache(request, callback);
                            break;
                        case CACHE_PRIORITY:
                            // fall back to the network only when no usable cache exists
                            if (!loadCache(request, callback)) {
                                requestNet(request, callback);
                            }
                            break;
                        case CACHE_NET:
                            loadCache(request, callback);
                            requestNet(request, callback);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Completion fires once the delivery runnables are posted, not after they have
                    // run on the main thread.
                    if (completeCallback != null) {
                        completeCallback.executeComplete(taskId, ProtocolCall.this);
                    }
                }
            }
        });
    }

    public interface IExecuteCompleteCallback {
        void executeComplete(long taskId, ProtocolCall protocolCall);
    }

}
