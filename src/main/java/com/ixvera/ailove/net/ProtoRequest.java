/*
 * Runs one ProtoRequest2 protocol as a hand-built OkHttp call and delivers the results as
 * ProtoResponse objects. A request executes once, on the OkHttp dispatcher's executor. Depending
 * on the CachePolicy it loads from the local CacheStore, from the network, or from the cache and
 * then the network. Each load lets the protocol configure its RequestParams first. It then parses
 * the body as a {code, msg, data} wrapper or as raw data and stores the result on the protocol as
 * cacheData or netData, which ProtoResponse reads back by source. Successful network bodies are
 * cached, and responses are posted to the main thread unless the request is canceled.
 */
package com.ixvera.ailove.net;

import android.text.TextUtils;

import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupMaster;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.Address.AddressPool;
import com.ixvera.ailove.net.Address.AddressRegistry;
import com.ixvera.ailove.net.Address.ServerAddress;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DeviceInfo;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProtoRequest {

    private Object tag;
    ProtoRequest2 protocol;
    /**
     * Namespace in CacheStore that holds all cached protocol bodies.
     */
    private final static String CACHE_MODEL_NAME = "protocel";
    private Call call;
    private OkHttpClient client;
    /**
     * Read once from the package info and then shared by every request in the process.
     */
    private static String appVersion;
    /**
     * Checked only in dispatch, before a response is posted.
     */
    volatile boolean canceled;
    /**
     * Set under the object's lock, so a second execution attempt throws IllegalStateException.
     */
    private boolean executed;

    public ProtoRequest(Object tag, ProtoRequest2 protocol) {
        this.tag = tag;
        this.protocol = protocol;
    }

    public void requestNet(ProtoCallback2 callback) {
        this.execute3(CachePolicy.ONLY_NET, callback);
    }

    /**
     * Every policy-taking entry point ends here. The call returns at once, and the loading and the
     * callback happen later.
     */
    public void execute3(CachePolicy policy, ProtoCallback2 callback) {
        synchronized (this) {
            if (this.executed) {
                throw new IllegalStateException("该协议对象已经执行过");
            }
            this.executed = true;
        }
        // The loads below block, with a synchronous call and cache reads, so they must run off the
        // calling thread.
        WupMaster.getClient().dispatcher().executorService().execute(() -> {
            if (policy == CachePolicy.ONLY_CACHE) {
                ProtoResponse responseCache = loadCache(this);
                deliver(this, callback, responseCache);
            } else if (policy == CachePolicy.ONLY_NET) {
                ProtoResponse responseNet = loadNet(this);
                deliver(this, callback, responseNet);
            } else {
                // Any policy other than ONLY_CACHE or ONLY_NET loads the cache first and then the
                // network, so the callback fires twice: once with DataFrom.Cache, then with
                // DataFrom.Net.
                ProtoResponse responseCache = loadCache(this);
                deliver(this, callback, responseCache);
                ProtoResponse responseNet = loadNet(this);
                deliver(this, callback, responseNet);
            }
        });
    }

    /**
     * execute, request, requestWithPolicy, send and sendWithPolicy are equivalent aliases of
     * execute3.
     */
    public void execute(CachePolicy policy, ProtoCallback2 callback) {
        execute3(policy, callback);
    }

    public void request(CachePolicy policy, ProtoCallback2 callback) {
        execute3(policy, callback);
    }

    public void requestWithPolicy(CachePolicy policy, ProtoCallback2 callback) {
        execute3(policy, callback);
    }

    public void send(CachePolicy policy, ProtoCallback2 callback) {
        execute3(policy, callback);
    }

    public void sendWithPolicy(CachePolicy policy, ProtoCallback2 callback) {
        execute3(policy, callback);
    }

    /**
     * The overloads without a policy always use ONLY_NET.
     */
    public void request(ProtoCallback2 callback) {
        requestNet(callback);
    }

    public void send(ProtoCallback2 callback) {
        requestNet(callback);
    }

    /**
     * These static helpers forward to the instance methods that execute3 calls from the background
     * task.
     */
    static void deliver(ProtoRequest dr, ProtoCallback2 callback, ProtoResponse response) {
        dr.dispatch(callback, response);
    }


    static ProtoResponse loadCache(ProtoRequest dr) {
        return dr.loadFromCache();
    }

    static ProtoResponse loadNet(ProtoRequest dr) {
        return dr.loadFromNet();
    }


    /**
     * With no biId or no cached text, the response keeps CODE_DEFAULT_ERROR and cacheData is left
     * alone. An empty api throws out of the background task, and then no callback is delivered for
     * this load.
     */
    private ProtoResponse loadFromCache() {
        ProtoResponse response = new ProtoResponse(this.protocol, DataFrom.Cache);
        // configure runs on every load, so in cache-then-net mode it runs twice on the same
        // params object.
        protocol.configure(protocol.params);
        RequestParams params = protocol.params;
        if (TextUtils.isEmpty(params.api)) {
            throw new NullPointerException("协议api不能为空");
        }
        //如果有biId的话，先从本地缓存加载
        if (!TextUtils.isEmpty(params.biId)) {
            // For example, api "list" with biId "42" gives the key "bi_list_42", which loadFromNet
            // also uses when it writes.
            String key = "bi_" + params.api + "_" + params.biId;
            String content = null;
            try {
                // A failed read is handled like a cache miss.
                content = CacheStore.of(CACHE_MODEL_NAME).getNullableString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    Gson gson = new Gson();
                    // A wrapped body takes its code and msg from the JSON, and only the data field
                    // is turned into the protocol's type.
                    if (params.isWrapped) {
                        JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                        int code = json.get("code").getAsInt();
                        response.code = code;
                        response.message = json.get("msg").getAsString();
                        Type dataType = protocol.getDataType();
                        // When there is no data type, the raw JsonElement is kept.
                        if (dataType == null) {
                            protocol.cacheData = json.get("data");
                        } else {
                            protocol.cacheData = gson.fromJson(json.get("data"), dataType);
                        }
                    } else {
                        response.code = ErrorCode.CODE_OK;
                        protocol.cacheData = gson.fromJson(content, protocol.getDataType());
                    }
                } catch (Exception ex) {
                    // A malformed cached body gives CODE_EXCEPTION.
                    ex.printStackTrace();
                    response.code = ErrorCode.CODE_EXCEPTION;

                }
            }
        }
        return response;
    }

    /**
     * Outcomes: no network gives CODE_NO_NETWORK; a failure while building the call gives
     * CODE_REQUEST_FAILED; a non-2xx status gives CODE_HTTP_ERROR; an exception during the call or
     * parsing gives CODE_EXCEPTION. Only the last two demote the address in its pool.
     */
    private ProtoResponse loadFromNet() {
        ProtoResponse response = new ProtoResponse(this.protocol, DataFrom.Net);
        protocol.configure(protocol.params);
        // This check comes before an address is chosen, so being offline never demotes a server.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            response.code = ErrorCode.CODE_NO_NETWORK;
            return response;
        }
        // Each address type has its own pool, and its current address becomes the host part of the
        // URL.
        AddressPool pool = AddressRegistry.forType(protocol.params.addressType);
        ServerAddress address = pool.getCurrent();
        try {
            String api = protocol.params.api;
            if (TextUtils.isEmpty(api)) {
                throw new NullPointerException("协议api不能为空");
            }
            StringBuilder requestUrl = new StringBuilder();
            requestUrl.append("https://");
            requestUrl.append(address);
            requestUrl.append("/");
            requestUrl.append(api);
            Map<String, Object> params = protocol.params.getParams();
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = CommonUtils.getPackageInfo().versionName;
            }
            // These go into the live params map of RequestParams, so they stay there after the
            // request.
            params.put("version", appVersion);
            params.put("os", "Android");

            Request.Builder reqBuilder = new Request.Builder();
            if (tag != null) {
                reqBuilder.tag(tag);
            }
            reqBuilder.removeHeader("User-Agent").addHeader("User-Agent", CommonUtils.getUserAgent());
            reqBuilder.addHeader("Dw-Ua", CommonUtils.getVersionInfo());
            reqBuilder.addHeader("Dw-Hd", CommonUtils.getHdidValue());
            reqBuilder.addHeader("Dw-ODI", DeviceInfo.getDeviceSignature());
            // The user id header is sent only when a profile with a tId is loaded.
            if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null) {
                reqBuilder.addHeader("Dw-Uid", String.valueOf(UserModel.getUserProfile().tId.lUid));
            }
            if (!TextUtils.isEmpty(protocol.params.token)) {
                reqBuilder.addHeader("Authorization", protocol.params.token);
            }
            if (RequestMethod.GET == protocol.params.method) {
                // An api that already has a query string gets the parameters added after an
                // ampersand.
                if (!protocol.params.api.contains("?")) {
                    requestUrl.append("?");
                } else {
                    requestUrl.append("&");
                }
                Set<String> keys = params.keySet();
                boolean isFirst = true;

                for (String key : keys) {
                    if (!isFirst) {
                        requestUrl.append("&");
                    } else {
                        isFirst = false;
                    }
                    Object valObj = params.get(key);
                    if (valObj != null) {
                        requestUrl.append(key);
                        requestUrl.append("=");
                        requestUrl.append(URLEncoder.encode(valObj.toString()));
                    }
                }
                reqBuilder.url(requestUrl.toString()).build();
            } else {
                // For POST, each non-null parameter becomes a form field, and the URL keeps only
                // the address and api.
                Set<String> keys = params.keySet();
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : keys) {
                    if (params.get(key) != null) {
                        formBuilder.add(key, params.get(key).toString());
                    }
                }
                FormBody body = formBuilder.build();
                reqBuilder.addHeader("Content-Length", String.valueOf(body.contentLength()));
                reqBuilder.url(requestUrl.toString()).post(body).build();
            }
            // A client set through setClient wins; otherwise the shared WupMaster client is used.
            OkHttpClient client = this.client;
            if (client == null) {
                client = WupMaster.getClient();
            }
            this.call = client.newCall(reqBuilder.build());
        } catch (Exception ex) {
            // Errors here, including an empty api, are reported before any network traffic, so the
            // address is not demoted.
            ex.printStackTrace();
            response.code = ErrorCode.CODE_REQUEST_FAILED;
            return response;
        }
        try {
            // This is a blocking execute on the executor thread, which keeps the cache and network
            // loads in order.
            Response httpResponse = this.call.execute();
            if (httpResponse.isSuccessful()) {
                String content = httpResponse.body().string();
                Gson gson = new Gson();
                if (protocol.params.isWrapped) {
                    JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                    int code = json.get("code").getAsInt();
                    response.code = code;
                    response.message = json.get("msg").getAsString();
                    Type dataType = protocol.getDataType();
                    if (dataType == null) {
                        protocol.netData = json.get("data");
                    } else {
                        protocol.netData = gson.fromJson(json.get("data"), dataType);
                    }
                } else {
                    response.code = ErrorCode.CODE_OK;
                    protocol.netData = gson.fromJson(content, protocol.getDataType());
                }
                // The raw body is cached only with a biId, a non-negative code and a non-empty
                // body, so loadFromCache can parse it the same way later.
                if (!TextUtils.isEmpty(protocol.params.biId) && response.code >= 0 && !TextUtils.isEmpty(content)) {
                    String api = protocol.params.api;
                    String key = "bi_" + api + "_" + protocol.params.biId;
                    CacheStore.of(CACHE_MODEL_NAME).putString(key, content, protocol.params.cacheTime);
                }
            } else {
                // For example, a 404 gives the message "404,Not Found".
                response.code = ErrorCode.CODE_HTTP_ERROR;
                response.message = httpResponse.code() + "," + httpResponse.message();
                response.ip = (address != null ? address.host + ":" + address.port : "noIp");
                pool.demote(address);
                httpResponse.close();
            }
        } catch (Exception ex) {
            // Parse errors in a 2xx body end up here too, so they also demote the address.
            ex.printStackTrace();
            response.code = ErrorCode.CODE_EXCEPTION;
            response.message = ex.toString();
            response.ip = (address != null ? address.host + ":" + address.port : "noIp");
            pool.demote(address);
        }
        return response;
    }

    /**
     * Posts to the main thread. The canceled flag is read only here, so a cancel after posting
     * does not stop the callback.
     */
    private void dispatch(ProtoCallback2 callback, ProtoResponse response) {
        if (callback != null && !canceled) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        }
    }

    //set client
    public void setClient(OkHttpClient client) {
        // Read when the network load builds its call, so it must be set before execution.
        this.client = client;
    }
}
