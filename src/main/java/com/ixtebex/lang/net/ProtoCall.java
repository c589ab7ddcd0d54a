/*
 * Carries out one protocol request described by a Proto, from the local cache or from the network,
 * and passes each result to a ProtoCallback2 through TaskExecutor.postToMain. Both loaders call
 * request.prepare first and read the ProtoRequest it fills. They put the decoded payload, as a
 * string, into the Proto's cacheData or netData, and return a ProtoResponse that holds only code,
 * message and source. Cache entries live in the "protocel" CacheStore under a key built from
 * protoName and cacheKey; loadNet writes the raw body there and loadCache parses it back the same
 * way. A host that fails at transport level is removed from its HostProvider.
 */
package com.ixtebex.lang.net;

import android.text.TextUtils;

import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.net.Address.AddressSelector;
import com.ixtebex.lang.net.Address.HostAddress;
import com.ixtebex.lang.net.Address.HostProvider;
import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.utils.CommonUtils;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.net.RequestMethod;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupMaster;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * 协议请求时<br/>
 * 一条完整的协议请求链 至少包含了请求头中需要的数据 以及回调接口
 * {@link com.ixtebex.lang.net.ProtoCallback2}
 *
 */
public class ProtoCall
{
    /**
     * Shared by every instance; filled from the package version name the first time loadNet finds
     * it empty, then reused.
     */
    private static String appVersion;

    private OkHttpClient client;
    private Proto request;
    private Object tag;
    private Call call;
    /**
     * Checked by deliver before posting, so once set, any later result is dropped; a result
     * already posted is still delivered.
     */
    volatile boolean canceled;

    public ProtoCall(Object tag, Proto request)
    {
        this.tag = tag;
        this.request = request;
    }

    /**
     * 将请求的到数据返回给 callback<br/>
     *     该方法会运行在主线程
     * @param callback 协议链请求的回调接口
     * @param response 该次协议链请求的数据返回实体
     */
    final void deliver(final ProtoCallback2 callback, final ProtoResponse response) {
        if(callback == null || canceled) {
            return;
        }
        TaskExecutor.postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(response);
            }
        });
    }

    /**
     * 读取缓存
     * @return 缓存数据
     */
    final ProtoResponse loadCache() {
        // The response starts with code SUCCESS (50000) unless a branch below overwrites it, so a
        // missing cacheKey or an empty cache entry reports success with no cacheData set.
        ProtoResponse resp = new ProtoResponse(request, DataFrom.Cache);

        request.prepare(request.protoRequest);
        ProtoRequest protoRequest = request.protoRequest;

        // This throw is outside any try, so it escapes loadCache to its caller instead of becoming
        // an error code.
        if(TextUtils.isEmpty(protoRequest.protoName)) {
            throw new NullPointerException("协议api不能为空");
        }

        if(TextUtils.isEmpty(protoRequest.cacheKey)) {
            return resp;
        }

        // Example: protoName "user/info" and cacheKey "42" give the key
        // "OriginalProtoCalluser/info_42"; loadNet builds the same key when saving.
        String cacheKey = protoRequest.protoName + "_" + protoRequest.cacheKey;
        cacheKey = "OriginalProtoCall" + cacheKey;
        CacheStore cacheStore = CacheStore.of("protocel");
        String jsonStr = cacheStore.getNullableString(cacheKey);
        if(TextUtils.isEmpty(jsonStr)) {
            return resp;
        }
        try {
            // Expects an envelope with code, msg and data; a missing member makes get return null,
            // and the resulting exception becomes EXCEPTION, as does malformed JSON.
            if (protoRequest.json) {
                //根据wup协议来
                JsonParser jsonParser = new JsonParser();
                JsonObject respElement = jsonParser.parse(jsonStr).getAsJsonObject();

                resp.code = respElement.get("code").getAsInt();
                resp.message = respElement.get("msg").getAsString();

                // data is kept as its JSON text, so an object or array stays serialized for the
                // caller to decode.
                request.cacheData = respElement.get("data").toString();
            } else {
                // Plain cached text is reported with code 0, while the network path reports plain
                // text with code 1.
                resp.code = 0;
                request.cacheData = jsonStr;
            }

        } catch (Exception e) {
            e.printStackTrace();
            resp.code = ProtoErrorCode.EXCEPTION;
            return resp;
        }

        return resp;
    }

    /**
     * 从网络中获取数据
     * @return 网络返回数据
     */
    final ProtoResponse loadNet() {
        ProtoResponse resp = new ProtoResponse(request, DataFrom.Net);

        request.prepare(request.protoRequest);
        // Without any network the call fails at once with NO_NETWORK, and no host is chosen or
        // removed.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            resp.code = ProtoErrorCode.NO_NETWORK;
            return resp;
        }

        // The same address is used for the URL and is the one removed below when the request
        // fails.
        HostProvider hostProvider = AddressSelector.forType(request.protoRequest.addressType);
        HostAddress address = hostProvider.getCurrent();

        Request request2;
        try {
            String protoName = request.protoRequest.protoName;
            if(TextUtils.isEmpty(protoName)) {
                throw new NullPointerException("协议api不能为空");
            }
            StringBuilder builder = new StringBuilder();
            builder.append("http://").append(address).append("/").append(protoName);

            // getParams returns the request's own map, so version and os are written into it and
            // stay there for later calls.
            Map<String, Object> paramsMap = request.protoRequest.getParams();
            if(TextUtils.isEmpty(appVersion)) {
                appVersion = CommonUtils.getPackageInfo().versionName;
            }
            paramsMap.put("version", appVersion);
            paramsMap.put("os", "Android");

            Request.Builder request21 = new Request.Builder();
            if(tag != null) {
                request21.tag(tag);
            }
            if(RequestMethod.GET == request.protoRequest.method) {
                builder.append("?");
                boolean first = true;
                for (String key : paramsMap.keySet()) {
                    if (!first) {
                        builder.append("&");
                    } else {
                        first = false;
                    }
                    builder.append(key).append("=").append(URLEncoder.encode(paramsMap.get(key).toString()));
                }
                request2 = request21.url(builder.toString()).build();
            } else {
                // Every method other than GET is sent as a POST with a form-encoded body built
                // from the same parameters.
                Set<String> keys = paramsMap.keySet();
                FormBody.Builder body = new FormBody.Builder();
                for(String key : keys) {
                    body.add(key, paramsMap.get(key).toString());
                }
                FormBody body1 = body.build();

                long length = body1.contentLength();
                BoxLog.warn("ProtoCall", "Content-Length : " + length);
                // The header carries the byte length of the encoded form body.
                request21.addHeader("Content-Length", String.valueOf(length));
                request2 = request21.url(builder.toString()).post(body1).build();

            }

            // Uses this call's own client when present, otherwise WupMaster's shared client.
            if(getClient() != null) {
                call = getClient().newCall(request2);
            } else {
                call = WupMaster.getClient().newCall(request2);
            }
        } catch (Exception e) {
            // Any failure while building the request, including an empty protoName, is reported as
            // REQUEST_ERROR, and nothing is sent.
            e.printStackTrace();
            resp.code = ProtoErrorCode.REQUEST_ERROR;
            return resp;
        }

        // Marks that the body was fully received; an exception after this point is a parsing
        // failure, so the host is not removed for it.
        boolean bodyRead = false;
        try {
            // execute blocks the calling thread until the reply arrives.
            Response response2 = call.execute();
            if(response2.isSuccessful()) {
                String jsonResult = response2.body().string();
                bodyRead = true;

                if (request.protoRequest.json) {
                    //根据wup协议来
                    JsonParser jsonParser = new JsonParser();
                    JsonObject respElement = jsonParser.parse(jsonResult).getAsJsonObject();

                    resp.code = respElement.get("code").getAsInt();
                    resp.message = respElement.get("msg").getAsString();

                    request.netData = respElement.get("data").toString();
                } else {
                    resp.code = 1;
                    request.netData = jsonResult;
                }

                // 保存缓存
                if (!TextUtils.isEmpty(request.protoRequest.cacheKey) && resp.code >= 0) {
                    if (!TextUtils.isEmpty(jsonResult)) {
                        // 缓存Key
                        String cacheKey = request.protoRequest.protoName + "_" + request.protoRequest.cacheKey;
                        cacheKey = "OriginalProtoCall" + cacheKey;
                        CacheStore cacheStore = CacheStore.of("protocel");
                        cacheStore.putString(cacheKey, jsonResult, request.protoRequest.cacheExpire);
                    }
                }


            } else {
                //请求http的时候服务器不能正常的处理请求
                BoxLog.error("Wup", "http resp code is : " + response2.code());
                // A non-2xx reply is closed to release its connection, reported as HTTP_ERROR, and
                // its host is dropped from the provider.
                response2.close();
                resp.code = ProtoErrorCode.HTTP_ERROR;
                hostProvider.removeAddress(address);
            }

        } catch (Exception e) {
            BoxLog.error("Wup", "Http Exception is : " + e.getMessage());
            // Only transport failures before the body was read remove the host.
            if (!bodyRead) {
                hostProvider.removeAddress(address);
            }
            resp.code = ProtoErrorCode.EXCEPTION;
            e.printStackTrace();
        }

        return resp;
    }

    public OkHttpClient getClient()
    {
        return client;
    }

}
