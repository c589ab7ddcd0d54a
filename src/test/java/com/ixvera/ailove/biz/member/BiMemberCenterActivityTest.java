package com.ixvera.ailove.biz.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.login.phone.LoginWithPhoneViewModelTest;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // signed in by phone: the order is made for the credit the login SDK holds
        LoginWithPhoneViewModelTest.signInByPhone("13812345678");

        BiMemberCenterActivity activity = Robolectric.buildActivity(BiMemberCenterActivity.class).setup().get();
        idle();
        ViewGroup plans = activity.findViewById(R.id.price_layout);
        assertEquals(2, plans.getChildCount());
        assertTrue("the pay button can be seen", activity.findViewById(R.id.pay_btn).getHeight() > 0);

        // with WeChat on the phone: the server makes the order, WeChat takes the pay request and
        // answers through the app's WXEntryActivity; nothing can be paid here
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        StubServer server = StubServer.start();
        int before = server.reports("reportEvent").size();
        ((CheckBox) activity.findViewById(R.id.vipProtocolCb)).setChecked(true);
        activity.findViewById(R.id.pay_btn).performClick();
        Intent answer = null;
        for (int i = 0; i < 300 && answer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // the order ends unpaid: the user is told, nothing is bought, no membership
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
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
