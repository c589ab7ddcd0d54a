package com.ixvera.ailove.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.vi.network.util.CachePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** A material's filled form sent for generation, as MaterialEditFragment.submitFormData sends it. */
@RunWith(RobolectricTestRunner.class)
public class ImageProtoTest {

    private static GetImageRsp generate(String type, HashMap<String, String> form) throws InterruptedException {
        UserModel.init(RuntimeEnvironment.getApplication());
        AtomicReference<ProtoResponse> got = new AtomicReference<>();
        RequestFactory.create(new ImageProto(type, form, "NORMAL")).execute(CachePolicy.ONLY_NET, got::set);
        assertTrue(RunApp.waitFor(() -> got.get() != null));
        return got.get().getData(ImageProto.class);
    }

    @Test
    public void theFormComesBackAsAPictureAndAnEmptyFormIsRefused() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("text0", "hello");
        form.put("text1", "world");
        GetImageRsp made = generate("1001", form);
        assertEquals(0, made.code);
        assertTrue(made.url, made.url.contains("/files/generated/1001_"));

        GetImageRsp refused = generate("1001", new HashMap<String, String>());
        assertEquals(-1, refused.code);
    }
}
