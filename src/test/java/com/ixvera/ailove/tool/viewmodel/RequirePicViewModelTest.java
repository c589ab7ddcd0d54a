package com.ixvera.ailove.tool.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixvera.ailove.R;
import com.ixvera.ailove.tool.RequirePicActivity;

import com.ixvera.ailove.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Job 22: a picture wish (text and an uploaded picture) goes to the server, which takes it; the screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class RequirePicViewModelTest {

    @Test
    public void aWishWithTextAndPictureIsTaken() throws Exception {
        StubServer server = StubServer.start();
        int before = server.taken("requirePic").size();
        UserModel.init(RuntimeEnvironment.getApplication());
        RequirePicViewModel viewModel = new RequirePicViewModel();
        viewModel.submit("想要一张猫的表情", Collections.singletonList("https://upload.service.example/cat.jpg"));
        for (int i = 0; i < 300 && viewModel.getSubmitResult().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, viewModel.getSubmitResult().getValue());
        List<Map<String, String>> wishes = server.taken("requirePic");
        assertEquals(before + 1, wishes.size());
        assertEquals("想要一张猫的表情", wishes.get(before).get("content"));
        assertEquals("https://upload.service.example/cat.jpg", wishes.get(before).get("pics"));
    }

    @Test
    public void theWishScreenSubmitsTheTypedText() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        RequirePicActivity activity = Robolectric.buildActivity(RequirePicActivity.class).setup().visible().get();
        assertTrue(activity.findViewById(R.id.upload_pic).getHeight() > 0);
        ((EditText) activity.findViewById(R.id.et_input)).setText("想要一张狗的表情");
        activity.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 300 && !"提交成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
