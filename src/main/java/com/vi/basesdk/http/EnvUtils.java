/*
 * Decides which of an EnvHost's URLs applies right now and derives its QUIC variant.
 */
package com.vi.basesdk.http;

import com.vi.baseapi.uriprovider.Env;
import com.vi.basesdk.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;

public final class EnvUtils {

    /**
     * 选择匹配环境的Host
     *
     * @param envHost 环境集合
     * @return 匹配环境的Host
     */
    public static String selectHost(EnvHost envHost) {
        // Release builds always get productHost. Debug builds get devHost unless the setting is
        // Product, in which case the pre-release flag chooses between preHost and productHost.
        if (BasicConfig.getInstance().isDebuggable()) {
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                return CommonUtils.isEnvProductPre() ? envHost.preHost() : envHost.productHost();
            }
            else {
                return envHost.devHost();
            }
        }
        else {
            return envHost.productHost();
        }
    }

    public static String toQuicHost(EnvHost envHost) {
        // Plain substring replacement: a host that does not contain that segment, such as the
        // api.service.example hosts, is returned unchanged.
        return envHost.host().replace("biugo-api", "biugo-api-quic");
    }
}
