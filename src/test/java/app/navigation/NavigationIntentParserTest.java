package app.navigation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vi.basesdk.schemelaunch.UriMatchCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationIntentParserTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowLog.clear();
    }

    /** The URIs that reached the app's URI router, as it logs them. */
    private static List<String> routed() {
        List<String> routed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SodaUriServiceImpl")) {
            if (item.msg.startsWith("handleUri match code")) {
                routed.add(item.msg);
            }
        }
        return routed;
    }

    private static Intent push(String skiplink) {
        String payload = "{\"pushId\":7,\"pushTitle\":\"t\",\"skiplink\":\"" + skiplink + "\",\"pushtext\":\"x\"}";
        return new Intent().putExtra("payload", payload);
    }

    @Test
    public void pushSkipLinkOfTheAppIsRouted() {
        NavigationIntentParser.INSTANCE.handlePushNotification(activity, push("ibiugomobile://Recommendation"));

        assertEquals(1, routed().size());
        assertEquals("handleUri match code " + UriMatchCode.RECOMMENDATION + "uriibiugomobile://Recommendation",
                routed().get(0));
    }

    @Test
    public void foreignLinksAreDroppedAndPushesWithoutLinkUseTheIntentData() {
        NavigationIntentParser.INSTANCE.handlePushNotification(activity, push("https://example.com/Recommendation"));
        NavigationIntentParser.INSTANCE.handleBrowsableJump(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("IBIUGOMOBILE://Recommendation")));
        assertEquals(0, routed().size());

        Intent noPayload = new Intent(Intent.ACTION_VIEW, Uri.parse("ibiugomobile://TinyVideo/Music"));
        NavigationIntentParser.INSTANCE.handlePushNotification(activity, noPayload);
        assertEquals(1, routed().size());
        assertEquals("handleUri match code " + UriMatchCode.MUSIC_STORE + "uriibiugomobile://TinyVideo/Music",
                routed().get(0));
    }
}
