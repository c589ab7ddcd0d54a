/*
 * Holds a static cache of WupTask requests keyed by CacheKey2 and sends tasks over the network
 * only, with no callback. Callers fetch or create a cached request, update it, then send it.
 * sendKeyed removes the key's entry after sending, while send leaves the cache alone.
 */
package com.ixvera.ailove.statistics;

import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;

import java.util.HashMap;

public class StatMaster {

    /**
     * Shared by all callers; an entry stays until remove or a keyed send drops it.
     */
    private static HashMap<CacheKey2, WupTask> cache = new HashMap<CacheKey2, WupTask>();

    /**
     * Sends the given tasks and drops the cached task stored under {@code key}, if any.
     */
    private static void sendRequest(CacheKey2 key, ProtoCallback callback, CachePolicy policy,
                                    WupTask... tasks) {

        // The key is dropped only after execute is called; a null key leaves the cache untouched.
        WupMaster.newTaggedRequest(null, tasks).execute(policy, callback);

        if (key != null)
            cache.remove(key);
        return;
    }

    /**
     * The unchecked cast to V holds only if each key string is used with just one task type.
     */
    public static <V extends WupTask> V get(CacheKey2<V> key) {
        WupTask req = cache.get(key);
        if (req == null) return null;
        return (V) req;
    }

    public static <V extends WupTask> void put(CacheKey2<V> key, V task) {
        cache.put(key, task);
    }

    public static <V extends WupTask> V remove(CacheKey2<V> key) {
        WupTask rtn = cache.remove(key);

        if (rtn == null) return null;
        return (V) rtn;
    }

    private static void sendNetOnly(CacheKey2 key, ProtoCallback callback, WupTask... tasks) {
        sendRequest(key, callback, CachePolicy.ONLY_NET, tasks);
    }

    public static void sendKeyed(CacheKey2 key, WupTask... tasks) {
        sendNetOnly(key, null, tasks);
    }

    public static void send(WupTask... tasks) {
        sendNetOnly(null, null, tasks);
    }

    /**
     * Numeric source codes, 21 to 27, for where a request came from; number() returns the code.
     */
    public enum SourceFromType {

        /**
         * 推荐模版列表
         */
        FROM_MATERIAL_CHALLENGE(21),
        /**
         * 推荐配乐列表
         */
        FROM_MUSIC_CHALLENGE(22),
        /**
         * 弹窗
         */
        FROM_DIALOG(23),
        /**
         * 框框广告
         */
        FROM_BANNER(24),
        /**
         * 首页分类列表
         */
        FROM_HOMEPAGE_CATEGORY(25),
        /**
         * 模版列表信息流
         */
        FROM_MATERIAL_LIST(26),
        /**
         * 视频列表
         */
        FROM_VIDEO_LIST(27);


        private int number;

        private SourceFromType(int n) {
            number = n;
        }

        public int number() {
            return number;
        }

    }

}
