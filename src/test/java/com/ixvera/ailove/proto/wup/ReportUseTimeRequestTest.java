package com.ixvera.ailove.proto.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralavo.commonutil.util.PrefUtil;
import com.duowan.bi.wup.ZB.ReportUseTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.ixvera.ailove.AboutUsActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The time spent on the app's pages, reported to the server once the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class ReportUseTimeRequestTest {

    @Test
    public void theLastSessionReachesTheServerWhenAPageOpensAMinuteLater() throws Exception {
        StubServer server = StubServer.start();
        int before = server.reports("reportUseTime").size();
        // what the pages left after 12 s on a "me" page (page 4, "self") that closed a minute ago
        long end = System.currentTimeMillis() - 60_000;
        PrefUtil.putString(R.string.pref_key_app_use_time_s, "{\"startTime\":" + (end - 12_000)
                + ",\"selfTimeStart\":" + (end - 12_000) + ",\"endTime\":" + end + ",\"selfTimeDur\":12}");

        Robolectric.buildActivity(AboutUsActivity.class).setup();

        assertTrue(RunApp.waitFor(() -> server.reports("reportUseTime").size() > before));
        List<UniPacket> reports = server.reports("reportUseTime");
        assertEquals(before + 1, reports.size());
        ReportUseTimeReq session = reports.get(before).getByClass("tReq", new ReportUseTimeReq());
        assertEquals(12, session.iEndTime - session.iBeginTime);
        assertEquals(12, session.iSelfTime);
        assertEquals(0, session.iToolTime);
    }
}
