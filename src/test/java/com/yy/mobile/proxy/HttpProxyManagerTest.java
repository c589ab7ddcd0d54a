package com.yy.mobile.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyManagerTest {

    private final HttpProxyManager manager = new HttpProxyManager();

    @After
    public void turnTheProxyOff() {
        manager.setProxyEnabled(false);
        Authenticator.setDefault(null);
    }

    @Test
    public void theProxyCredentialsAnswerOnlyTheProxy() throws Exception {
        HttpProxyManager.HttpConfig config = manager.getGlobalHttpConfig();
        String user = Base64.encodeToString("carrier".getBytes(), Base64.NO_WRAP);
        String password = Base64.encodeToString("secret".getBytes(), Base64.NO_WRAP);
        for (int type : new int[]{HttpProxyManager.ProxyNetType.WAP_HTTP, HttpProxyManager.ProxyNetType.NET_HTTP}) {
            config.getProxyInfos().add(new HttpProxyManager.HttpProxyInfo("10.0.0.172", type, 80));
            config.addAuthorizationInfo(type, user, password);
        }
        manager.setProxyEnabled(true);

        URL page = new URL("http://api.service.example/index.php");
        PasswordAuthentication toProxy = Authenticator.requestPasswordAuthentication("10.0.0.172", null, 80,
                "http", "proxy", "basic", page, Authenticator.RequestorType.PROXY);
        assertEquals("carrier", toProxy.getUserName());
        assertNull(Authenticator.requestPasswordAuthentication("api.service.example", null, 80,
                "http", "site", "basic", page, Authenticator.RequestorType.SERVER));
    }
}
