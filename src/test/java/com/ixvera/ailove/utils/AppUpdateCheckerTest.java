package com.ixvera.ailove.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixvera.ailove.AboutUsActivity;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The version check of "about us" against the server's upgrade api, then the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {

    @Test
    public void anOlderBuildIsOfferedTheServersVersionAndItsDownloadStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the build installed here is older than the server's version (1)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        about.findViewById(R.id.check_upgrade_btn).performClick();
        assertTrue(RunApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        // the server's note on the new version
        TextView note = offer.findViewById(R.id.box_alert_dialog_message_tv);
        assertEquals("修复了一些问题", note.getText().toString());
        offer.findViewById(R.id.box_alert_dialog_ok_btn).performClick();

        Intent upgrade = shadowOf(about).getNextStartedService();
        assertEquals(BiUpgradeService.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("1.0.apk", upgrade.getStringExtra("apkName"));
    }

    @Test
    public void theFirstStartOfTheMainPageOffersTheServersNewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(BiMainActivity.class).setup().get();

        assertTrue(RunApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_message_tv) != null));
        TextView note = ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_message_tv);
        assertEquals("修复了一些问题", note.getText().toString());
    }
}
