package com.ixvera.ailove.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtebex.lang.db.cache.CacheStore;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.entity.HotSearchRsp;
import com.ixvera.ailove.proto.HotSearchProto;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ProtoRequestCacheTest {

    private static ProtoResponse fromCache() throws InterruptedException {
        final AtomicReference<ProtoResponse> answer = new AtomicReference<>();
        RequestFactory.create(new HotSearchProto()).execute(CachePolicy.ONLY_CACHE, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                answer.set(response);
            }
        });
        assertTrue(RunApp.waitFor(() -> answer.get() != null));
        return answer.get();
    }

    @Test
    public void cachedBodyOfTheProtoIsParsedIntoItsDataType() throws Exception {
        ProtoResponse miss = fromCache();
        assertFalse(miss.isSuccess());

        CacheStore.of("protocel").putString("bi_hot_search.php_hot_search_word",
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[\"生日\",\"表白\"]}}", 0);
        ProtoResponse hit = fromCache();
        assertEquals(DataFrom.Cache, hit.from);
        assertTrue(hit.isSuccess());
        assertEquals("ok", hit.message);
        HotSearchRsp rsp = hit.getData(HotSearchProto.class);
        assertEquals(Arrays.asList("生日", "表白"), rsp.list);
    }
}
