package com.vi.network.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WupCacheTest {

    static class GetUser extends WupRequest<UserId> {
        final String cacheKey;
        DataFrom parsedFrom;

        GetUser(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        protected UserId parse(DataFrom from, int retCode, UniPacket response) {
            parsedFrom = from;
            return response.getByClass("tRsp", new UserId());
        }

        @Override
        public void configure(WupConfig config) {
            config.funcName = "getUser";
            config.cacheKey = cacheKey;
        }
    }

    private static UniPacket packet(int code, long uid) {
        UniPacket packet = new UniPacket();
        packet.useVersion3();
        packet.put("", code);
        UserId id = new UserId();
        id.lUid = uid;
        packet.put("tRsp", id);
        return packet;
    }

    @Test
    public void onlyKeyedNonNegativeResultsAreCachedAndComeBackFromCache() throws Exception {
        CacheWupRequest cache = new CacheWupRequest();
        GetUser cached = new GetUser("u1");
        cached.configure(cached.config);
        cache.cacheResult(cached.config, 0, packet(0, 11));
        cache.cacheResult(cached.config, -1, packet(-1, 22));

        GetUser noKey = new GetUser(null);
        noKey.configure(noKey.config);
        cache.cacheResult(noKey.config, 0, packet(0, 33));

        CacheFallbackFunction fallback = new CacheFallbackFunction();
        fallback.cache = cache;
        ResponseInfo info = fallback.apply(new WupRequest<?>[]{cached, noKey});

        assertEquals(DataFrom.Cache, info.dataFrom);
        assertEquals(ResponseCode.SUCCESS, info.responseCode);
        assertEquals(DataFrom.Cache, cached.parsedFrom);
        assertEquals(11, cache.readCache(cached.config).getByClass("tRsp", new UserId()).lUid);
        assertEquals(0, cached.getRetCode(DataFrom.Cache));
        assertEquals(-1000000, cached.getRetCode(DataFrom.Net));
        assertNull(cache.readCache(noKey.config));
        assertEquals(-1000000, noKey.getRetCode(DataFrom.Cache));
    }

    @Test
    public void aLoaderReadsItsRequestsBackFromTheCache() {
        GetUser user = new GetUser("u2");
        user.configure(user.config);
        new CacheWupRequest().cacheResult(user.config, 0, packet(0, 44));

        ResponseInfo info = new WupLoader(Collections.<WupRequest<?>>singletonList(user)).loadFromCache();

        assertEquals(DataFrom.Cache, info.dataFrom);
        assertEquals(ResponseCode.SUCCESS, info.responseCode);
        assertEquals(DataFrom.Cache, user.parsedFrom);
        assertEquals(0, user.getRetCode(DataFrom.Cache));
    }
}
