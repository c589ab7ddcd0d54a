package com.vi.network.wup;

/**
 *
 * @Description 网络结果回调
 */
public interface ProtoCallback {

    /**
     * @param info 返回结果
     */
    void onResponse(ResponseInfo info);
}
