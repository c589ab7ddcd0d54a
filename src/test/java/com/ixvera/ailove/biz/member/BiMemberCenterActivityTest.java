package com.ixvera.ailove.biz.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.ixvera.ailove.R;
import com.ixvera.ailove.me.SettingActivityTest;
import com.ixvera.ailove.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BiMemberCenterActivityTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePlansAreListedAndPayingForOneLeavesTheUserUnpaid() throws Exception {
        SettingActivityTest.signIn("13812345678");

        BiMemberCenterActivity activity = Robolectric.buildActivity(BiMemberCenterActivity.class).setup().get();
        idle();
        ViewGroup plans = activity.findViewById(R.id.price_layout);
        assertEquals(2, plans.getChildCount());

        StubServer server = StubServer.start();
        int before = server.reports("reportEvent").size();
        ((CheckBox) activity.findViewById(R.id.vipProtocolCb)).setChecked(true);
        activity.findViewById(R.id.pay_btn).performClick();
        idle();

        // the payment server refuses the order: the user is told and is no member
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(told.getText().toString().startsWith("获取支付订单失败"));
        // the order was asked for the plan checked first (id 1), as its log on the server says
        boolean logged = false;
        for (int i = 0; i < 100 && !logged; i++) {
            List<UniPacket> reports = server.reports("reportEvent");
            for (UniPacket report : reports.subList(before, reports.size())) {
                logged |= report.getByClass("tReq", new ReportEventReq()).sContent.contains("\"function\":\"购买素材请求\",\"bi_name\":\"1\"");
            }
            Thread.sleep(20);
        }
        assertTrue(logged);
        assertFalse(UserModel.isSpecialUser());
        assertEquals("立即开通", ((TextView) activity.findViewById(R.id.pay_btn)).getText().toString());
    }
}
