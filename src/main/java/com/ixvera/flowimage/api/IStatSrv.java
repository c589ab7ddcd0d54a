package com.ixvera.flowimage.api;

import java.util.HashMap;

/**
 * 统计由外部传入
 *
 */
public interface IStatSrv {

    /**
     * 上传统计数据
     */
    void onEvent(String id);

    /**
     * 上传统计数据
     */
    void onEvent(String id, String value);

    /**
     * 上传统计数据
     */
    void onEvent(String id, Throwable ex, HashMap<String, String> extras);
}
