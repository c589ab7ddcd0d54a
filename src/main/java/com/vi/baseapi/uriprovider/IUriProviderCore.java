package com.vi.baseapi.uriprovider;

import androidx.annotation.Keep;

/**
 * @documentation_path 对外提供环境切换服务
 */
@Keep
public interface IUriProviderCore {
    /**
     * Built by IUriProviderCore$$AxisBinder as a UriProviderCoreImpl.
     */
    void uriProviderInit(Env env);
}
