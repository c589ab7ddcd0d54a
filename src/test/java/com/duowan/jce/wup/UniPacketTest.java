package com.duowan.jce.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.bi.wup.ZB.UserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class UniPacketTest {

    @Test
    public void encodedPacketDecodesWithItsIdAndValues() {
        UserId id = new UserId();
        id.lUid = 42;
        id.sAccessToken = "令牌";
        for (boolean v3 : new boolean[]{true, false}) {
            UniPacket packet = new UniPacket();
            if (v3) {
                packet.useVersion3();
            }
            packet.setEncodeName("UTF-8");
            packet.setServantName("hezi");
            packet.setFuncName("getUserInfo");
            packet.setRequestId(7);
            packet.put("", 3);
            packet.put("tRsp", id);
            byte[] bytes = packet.encode();
            assertEquals(bytes.length, ByteBuffer.wrap(bytes).getInt());

            UniPacket back = new UniPacket();
            back.setEncodeName("UTF-8");
            back.decode(bytes);
            assertEquals(7, back.getRequestId());
            assertEquals(Integer.valueOf(3), back.getByClass("", 0));
            assertEquals(id, back.getByClass("tRsp", new UserId()));
            assertNull(back.getByClass("tReq", new UserId()));
        }
    }
}
