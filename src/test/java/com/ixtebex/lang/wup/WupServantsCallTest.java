package com.ixtebex.lang.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoReq;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.network.wup.ResponseCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WupServantsCallTest {

    /** A zbui call as the app's tasks make it: a request struct under "tReq", the answer under "tRsp". */
    static class GetUserInfo extends WupTask<UserInfoRsp> {
        final String func;

        GetUserInfo(String func) {
            this.func = func;
        }

        @Override
        public void configure(WupFunction function) {
            function.servantName = "zbui";
            function.funcName = func;
            UserInfoReq req = new UserInfoReq();
            req.tId = new UserId();
            req.lUserId = 20001;
            function.put("tReq", req);
        }

        @Override
        protected UserInfoRsp decode(DataFrom dataFrom, int resultCode, UniPacket packet) {
            return packet == null || resultCode < 0 ? null : packet.getByClass("tRsp", new UserInfoRsp());
        }
    }

    static class Unknown extends GetUserInfo {
        Unknown() {
            super("noSuchFunction");
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void eachCallOfABatchGetsItsOwnAnswerFromTheServerAtTheWupAddress() throws Exception {
        AtomicReference<WupResponse> got = new AtomicReference<>();
        WupMaster.newRequest(new GetUserInfo("getUseInfo"), new Unknown()).execute(CachePolicy.ONLY_NET, got::set);
        for (int i = 0; i < 300 && got.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        WupResponse response = got.get();
        assertEquals(ResponseCode.SUCCESS, response.getCode());
        assertEquals(DataFrom.Net, response.getDataFrom());
        UserInfoRsp profile = response.getResult(GetUserInfo.class);
        assertEquals(20001, profile.tProfile.tId.lUid);
        assertEquals("Stub Rose", profile.tProfile.tBase.sNickname);
        assertTrue(profile.tProfile.tBase.sIcon.endsWith("/files/davinci/bg/color/rose.png"));
        // an unknown function answers -1, and its task reads nothing
        assertEquals(-1, response.getResultCode(Unknown.class));
        assertNull(response.getResult(Unknown.class));
    }
}
