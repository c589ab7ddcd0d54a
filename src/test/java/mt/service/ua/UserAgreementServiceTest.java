package mt.service.ua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementServiceTest {

    @Test
    public void thePrivacyPolicyOpensInTheWebPageThroughTheWebService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UserAgreementService().gotoPrivacyPolicy(activity, "AiLove");

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixvera.ailove.BiWebViewActivity", page.getComponent().getClassName());
        assertEquals("http://cdn.app.example/applite/admin/important/ios/policy.htm?n=AiLove",
                page.getStringExtra("ext_url"));
    }
}
