/*
 * Saves encoded UniPacket bytes in CommonDBCache and reads them back. cacheResult writes and
 * readCache reads the same entry, keyed by servantName, funcName and cacheKey.
 */
package com.vi.network.wup;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;
import com.vi.db.CommonDBCache;

/**
 * 缓存请求
 *
 */
public class CacheWupRequest extends WupRequestBase<ResponseInfo> {

    /**
     * 读取缓存
     *
     * @param config 请求配置
     * @return 返回Packet结果(失败时为null)
     */
    final UniPacket readCache(WupConfig config) {
        // Requests without a cacheKey are never cached. The method returns null on a miss or when
        // decoding fails.
        if (TextUtils.isEmpty(config.cacheKey))
            return null;

        String servantName = config.servantName;
        String funcName = config.funcName;
        String cacheKey = config.cacheKey;

        // The key joins three parts with underscores: servant "S", function "f" and key "k" give
        // "S_f_k".
        byte[] serData = CommonDBCache.INSTANCE.getBytes(servantName + "_" + funcName + "_"
                + cacheKey);
        if (serData == null)
            return null;

        try {
            UniPacket packet = new UniPacket();
            // The encode name is set before decode so string fields are read as UTF-8.
            packet.setEncodeName("UTF-8");
            packet.decode(serData);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写缓存
     *
     * @param config          缓存配置
     * @param jceStructResult 数据
     * @return 写入缓存是否成功
     */
    private boolean writeCache(WupConfig config, int retCode, UniPacket jceStructResult) {

        // Nothing is written for a missing key, a negative retCode or a null packet. Otherwise the
        // method returns the put's result.
        if (TextUtils.isEmpty(config.cacheKey) || retCode < 0 || jceStructResult == null)
            return false;

        String servantKey = config.servantName;
        String funcName = config.funcName;
        String cacheKey = config.cacheKey;
        byte[] data;

        data = jceStructResult.encode();

        return CommonDBCache.INSTANCE.put(servantKey + "_" + funcName + "_" + cacheKey, data);
    }

    /**
     * 更新本地缓存
     *
     * @param config 更新配置
     */
    @Override
    public void cacheResult(WupConfig config, int retCode, UniPacket packet) {

        // The boolean from writeCache is dropped.
        writeCache(config, retCode, packet);
    }
}
