package com.ixvera.ailove.tool.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.me.SettingActivityTest;
import com.ixvera.ailove.tool.RequirePicActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A picture wish: a photo picked and uploaded through the form, then the text and the photo go to the server, which takes them. */
@RunWith(RobolectricTestRunner.class)
public class RequirePicViewModelTest {

    @Test
    public void aPickedPhotoIsUploadedAndTheWishWithItIsTaken() throws Exception {
        SettingActivityTest.signIn("13812345678");
        RequirePicActivity activity = Robolectric.buildActivity(RequirePicActivity.class).setup().visible().get();
        assertTrue(activity.findViewById(R.id.upload_pic).getHeight() > 0);
        int before = StubServer.start().taken("requirePic").size();
        File photo = File.createTempFile("wish", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);

        activity.findViewById(R.id.upload_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(photo));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        assertTrue(RunApp.waitFor(() -> activity.getString(R.string.str_upload_success).equals(ShadowToast.getTextOfLatestToast())));
        // the URL the server answered for the photo
        Field urls = RequirePicActivity.class.getDeclaredField("picUrls");
        urls.setAccessible(true);
        String url = ((List<?>) urls.get(activity)).get(0).toString();

        ((EditText) activity.findViewById(R.id.et_input)).setText("想要一张猫的表情");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(RunApp.waitFor(() -> activity.getString(R.string.str_submit_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        List<Map<String, String>> wishes = StubServer.start().taken("requirePic");
        assertEquals(before + 1, wishes.size());
        assertEquals("想要一张猫的表情", wishes.get(before).get("content"));
        assertEquals(url, wishes.get(before).get("pics"));
    }
}
