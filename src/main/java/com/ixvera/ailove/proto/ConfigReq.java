/*
 * Builds a request for server configuration, either all of it or one entry named by key. The
 * static helpers create the request and send it network-only under a tag from this class's hash
 * code.
 */
package com.ixvera.ailove.proto;

import android.text.TextUtils;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.entity.GetConfigRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;

/**
 * 获取配置信息
 */

public class ConfigReq extends ProtoRequest2<GetConfigRsp> {

    /**
     * Null when built with the no-argument constructor, which makes configure omit the key
     * parameter.
     */
    private String key;

    public ConfigReq(String key) {
        this.key = key;
    }

    public ConfigReq() {
    }

    public static void fetchConfig(ProtoCallback2 cb) {
        ConfigReq req = new ConfigReq();

        RequestFactory.createTagged(ConfigReq.class.hashCode(), req)
                .requestWithPolicy(CachePolicy.ONLY_NET, cb);
    }

    public static void fetchConfigByKey(String key, ProtoCallback2 cb) {
        // A null or empty key sends nothing, and the callback is not used.
        if (!TextUtils.isEmpty(key)) {
            ConfigReq req = new ConfigReq(key);

            RequestFactory.createTagged(ConfigReq.class.hashCode(), req)
                    .requestWithPolicy(CachePolicy.ONLY_NET, cb);
        }

    }

    @Override
    public void configure(RequestParams params) {
        params.api = "api/v1/misc/getConfig";

        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
    }
}
