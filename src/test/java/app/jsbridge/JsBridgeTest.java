package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** A page-facing module: "echo" answers at once and again through the page's callback. */
    private final IJsApiModule device = new IJsApiModule() {
        @Override
        public String invoke(String method, String param, IJsApiModule.IJSCallback callback, IJsSupportWebApi webApi) {
            String answer = "{\"method\":\"" + method + "\",\"param\":" + param + "}";
            if (callback != null) {
                callback.invokeCallback(answer);
            }
            return answer;
        }

        @Override
        public String moduleName() {
            return "device";
        }

        @Override
        public void release() {
        }
    };
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        IJsSupportWebApi webApi = (IJsSupportWebApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJsSupportWebApi.class}, (proxy, method, args) -> null);
        bridge = new JsBridge(webView, webApi);
        JsApiRegistry.INSTANCE.registerApiModule(device);
    }

    @After
    public void tearDown() {
        JsApiRegistry.INSTANCE.unRegisterApiModule(device);
    }

    @Test
    public void aPageCallReachesItsModuleAndTheResultGoesBackToThePage() {
        String answer = bridge.invoke("device", "echo", "{\"n\":1}", "onEcho");
        assertEquals("{\"method\":\"echo\",\"param\":{\"n\":1}}", answer);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onEcho(" + answer + ")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void anUnknownModuleAnswersAnErrorAndNeverCallsThePageBack() throws Exception {
        JSONObject answer = new JSONObject(bridge.invoke("camera", "open", "{}", "onOpen"));
        assertEquals(-1, answer.getInt("code"));

        JsApiRegistry.INSTANCE.unRegisterApiModule(device);
        assertEquals(-1, new JSONObject(bridge.invoke("device", "echo", "{}", "onEcho")).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
