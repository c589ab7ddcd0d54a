/*
 * Share callbacks: onComplete receives the platform data and a result map, while cancel and error
 * report only the PlatformDef, with a Throwable added for errors.
 */
package com.vi.baseapi.service.share.wrapper;

import java.util.HashMap;

public interface BasePlatformActionListener {
    /**
     * 分享成功回调
     */
    void onComplete(PlatformData platformData, HashMap<String, Object> hashMap);

    /**
     * 分享取消回调
     */
    void onCancel(PlatformDef type);

    /**
     * 分享失败回调
     */
    void onError(PlatformDef type, Throwable throwable);
}
