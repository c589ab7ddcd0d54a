package com.vi.basesdk.http;

import static org.junit.Assert.assertEquals;

import com.vi.basesdk.pref.CommonPref2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HttpParamHelperTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void commonParamsFollowTheLocaleTheAppAndTheStoredHdid() {
        Locale.setDefault(new Locale("pt", "br"));
        assertEquals("BR", HttpParamHelper.getSysCountry());
        assertEquals("pt", HttpParamHelper.getSysLanguage());
        assertEquals("BR", HttpParamHelper.getCountry());
        assertEquals("1.0", HttpParamHelper.getVersionName());

        assertEquals("", HttpParamHelper.getHiidoId());
        CommonPref2.getInstance().setString("HIIDO_HDID_PREF_KEY", "hdid-42");
        assertEquals("hdid-42", HttpParamHelper.getHiidoId());
    }

    @Test
    public void stripQueryKeepsPathAndLeavesLeadingQueryAlone() {
        assertEquals("https://api.example/v1/list", UrlUtils.INSTANCE.stripQuery("https://api.example/v1/list?page=2&n=20"));
        assertEquals("https://api.example/v1/list", UrlUtils.INSTANCE.stripQuery("https://api.example/v1/list"));
        assertEquals("?only=query", UrlUtils.INSTANCE.stripQuery("?only=query"));
    }
}
