package com.belvoza.dwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.duowan.bi.wup.ZB.PushBindReq;
import com.ixvera.ailove.RunApp;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> outcomes = new ArrayList<>();

    private void deliver(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setPassThrough(1);
        Intent intent = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE, message);
        DWPushUtil.setOnPushReceiveListener((service, id, result) -> outcomes.add(service + ":" + id + ":" + result));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushMessageBecomesANotificationWhoseTapYieldsItsUrl() {
        deliver("{\"id\":7,\"title\":\"New\",\"desc\":\"Templates\",\"action\":\"bi://material?id=3\"}");

        assertEquals("[2:7:success]", outcomes.toString());
        assertEquals(1, notifications().size());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".BiMainActivity", tap.getComponent().getClassName());
        assertEquals("bi://material?id=3", PushConfig.extractPushUrl(tap));
    }

    @Test
    public void aPayloadWithoutUrlShowsNothingAndIsReportedAsAnException() {
        deliver("{\"id\":8,\"title\":\"New\",\"desc\":\"Templates\"}");

        assertEquals("[2:8:success, 2:8:exception]", outcomes.toString());
        assertTrue(notifications().isEmpty());
        assertNull(PushConfig.extractPushUrl(new Intent()));
    }

    @Test
    public void theStartUpBindsTheRegisteredPushTokenOnTheServer() throws Exception {
        StubServer server = StubServer.start();
        ((com.ixvera.ailove.BiApplication) app).initApp();
        assertTrue(RunApp.waitFor(() -> !server.reports("pushBind").isEmpty()));

        PushBindReq bind = server.reports("pushBind").get(0).getByClass("tReq", new PushBindReq());
        assertEquals(PushConfig.getXiaomiRegId(), bind.sChannelId);
        assertEquals(2, bind.iType);
    }
}
