package com.ixtebex.lang.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.ixvera.ailove.RunApp;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.network.wup.ResponseCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WupFunctionRoundTripTest {

    static class GetUserInfo extends WupTask<UserId> {
        @Override
        public void configure(WupFunction function) {
            function.servantName = "zbuser";
            function.funcName = "getUserInfo";
            UserId req = new UserId();
            req.lUid = 7;
            function.put("tReq", req);
        }

        @Override
        protected UserId decode(DataFrom dataFrom, int resultCode, UniPacket packet) {
            return packet != null && resultCode > -1 ? packet.getByClass("tRsp", new UserId()) : null;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        WupMaster.setAddressCallback(null);
        server.shutdown();
    }

    @Test
    public void functionGoesOutAsPacketAndTheAnswerComesBackDecoded() throws Exception {
        server.start();
        final String address = server.url("/").toString();
        WupMaster.setAddressCallback(new WupMaster.WupAddressCallback() {
            @Override
            public String getAddress() {
                return address;
            }

            @Override
            public void onError(String currentAddress, Throwable throwable) {
            }
        });
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                UniPacket in = new UniPacket();
                in.setEncodeName("UTF-8");
                in.decode(request.getBody().readByteArray());
                UniPacket out = new UniPacket();
                out.useVersion3();
                out.setEncodeName("UTF-8");
                out.setRequestId(in.getRequestId());
                out.setServantName(in.getServantName());
                out.setFuncName(in.getFuncName());
                UserId echo = in.getByClass("tReq", new UserId());
                boolean known = "zbuser".equals(in.getServantName()) && "getUserInfo".equals(in.getFuncName());
                out.put("", known ? 0 : -1);
                echo.lUid *= 6;
                out.put("tRsp", echo);
                return new MockResponse().setBody(new Buffer().write(out.encode()));
            }
        });

        final AtomicReference<WupResponse> answer = new AtomicReference<>();
        WupMaster.newRequest(new GetUserInfo()).execute(CachePolicy.ONLY_NET, new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                answer.set(response);
            }
        });
        assertTrue(RunApp.waitFor(() -> answer.get() != null));

        WupResponse response = answer.get();
        assertEquals(ResponseCode.SUCCESS, response.getCode());
        assertEquals(0, response.getResultCode(GetUserInfo.class));
        assertEquals(42, response.getResult(GetUserInfo.class).lUid);
    }
}
