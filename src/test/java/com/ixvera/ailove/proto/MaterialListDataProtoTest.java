package com.ixvera.ailove.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.net.RequestFactory;
import com.vi.network.util.CachePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialListDataProtoTest {

    @Test
    public void aNamedListAsksTheServerForThatNameAndPage() throws Exception {
        StubServer server = StubServer.start();
        int before = server.taken("MaterialListData").size();
        RequestFactory.create(new MaterialListDataProto("生日", 10, 2)).execute(CachePolicy.ONLY_NET, response -> { });
        assertTrue(RunApp.waitFor(() -> server.taken("MaterialListData").size() > before));
        Map<String, String> asked = server.taken("MaterialListData").get(before);
        assertEquals("生日", asked.get("name"));
        assertEquals("10", asked.get("num"));
        assertEquals("2", asked.get("page"));
    }
}
