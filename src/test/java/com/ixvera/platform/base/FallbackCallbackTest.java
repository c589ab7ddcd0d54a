package com.ixvera.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixvera.platform.base.error.HttpError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.request.Request2;
import net.gardanex.ServiceError;

public class FallbackCallbackTest {

    /** A channel that keeps what it was asked to send and switches away on one error code. */
    static final class Channel implements IYYLoginLiteChannel {
        final ChannelType type;
        final int switchCode;
        Request2 sent;
        Callback sentWith;

        Channel(ChannelType type, int switchCode) {
            this.type = type;
            this.switchCode = switchCode;
        }

        @Override public void init() { }
        @Override public ChannelType getChannelType() { return type; }
        @Override public long send(Request2 request, Callback callback) { sent = request; sentWith = callback; return 1; }
        @Override public long getServerTimeStampDiff() { return 0; }
        @Override public long getAlignmentServerTS() { return 0; }
        @Override public boolean isChangeChannel(int rCode) { return rCode == switchCode; }
        @Override public void destroy() { }
    }

    @Test
    public void aSwitchingFailureSendsOnTheNextChannelAndItsSuccessReportsEveryAttempt() {
        Channel service = new Channel(ChannelType.SERVICE, 503);
        Channel http = new Channel(ChannelType.HTTP, 503);
        Request2 request = new Request2();
        final List<Object> reported = new ArrayList<>();
        Callback caller = new Callback() {
            @Override
            public void onSuccess(ChannelType type, Response2 response, List<LoginStatus> historyStatuses) {
                reported.add(type);
                reported.addAll(historyStatuses);
            }

            @Override
            public void onFail(ChannelType type, ServiceError serviceError, HttpError httpError, List<LoginStatus> historyStatuses) {
                reported.add("fail");
            }
        };
        FallbackCallback fallback = new FallbackCallback(caller, request, new ArrayList<IYYLoginLiteChannel>(Arrays.asList(service, http)));

        ServiceError down = new ServiceError();
        down.setErrCode(503);
        LoginStatus first = LoginStatus.failure(ChannelType.SERVICE, 503, "down", 1, 2);
        fallback.onFail(ChannelType.SERVICE, down, null, Collections.singletonList(first));
        assertSame(request, http.sent);
        assertSame(fallback, http.sentWith);

        LoginStatus second = LoginStatus.success(ChannelType.HTTP, 3, 4);
        fallback.onSuccess(ChannelType.HTTP, null, Collections.singletonList(second));
        assertEquals(Arrays.<Object>asList(ChannelType.HTTP, first, second), reported);
    }
}
