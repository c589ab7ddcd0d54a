package com.ixtebex.lang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtoCallTest {

    private static class MainProto extends Proto<Object> {
        @Override
        protected void prepare(ProtoRequest request) {
            request.protoName = "apiMain_new.php";
        }
    }

    @Test
    public void theRequestIsSentAndItsDataKept() {
        MainProto proto = new MainProto();
        ProtoResponse response = new ProtoCall(null, proto).loadNet();
        assertEquals(0, response.code);
        assertTrue(String.valueOf(proto.netData).contains("\"banner\""));
    }
}
