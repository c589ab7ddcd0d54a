package net.landevex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.model.UserModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class HeaderParamsInterceptorTest {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderParamsInterceptor()).build();

    @Before
    public void setUp() throws Exception {
        server.start();
        UserModelTest.forgetTheStoreOfEarlierTests();
        UserModel.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String sentUid() throws Exception {
        server.enqueue(new MockResponse());
        client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
        return server.takeRequest().getHeader("X-uid");
    }

    @Test
    public void theUidHeaderIsTheStoredUsersOrZero() throws Exception {
        assertEquals("0", sentUid());

        UserProfile profile = new UserProfile();
        profile.tId = new UserId();
        profile.tId.lUid = 42;
        profile.tBase = new UserBase();
        RuntimeEnvironment.getApplication().getSharedPreferences("zb_user", Context.MODE_PRIVATE).edit()
                .putString("logined_user", Base64.encodeToString(profile.toByteArray(), Base64.DEFAULT)).commit();

        assertEquals("42", sentUid());
    }

    @Test
    public void aModelNameWithNonAsciiLettersIsSentEncodedInTheMachineHeader() throws Exception {
        ShadowBuild.setModel("小米 13");
        server.enqueue(new MockResponse());
        client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();

        assertEquals("小米 13", URLDecoder.decode(server.takeRequest().getHeader("X-machine"), "UTF-8"));
    }
}
