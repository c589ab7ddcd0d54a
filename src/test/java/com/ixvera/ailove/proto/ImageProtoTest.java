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

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
        assertEquals(100, made.height);

        GetImageRsp refused = generate("1001", new HashMap<String, String>());
        assertEquals(-1, refused.code);
        assertEquals("empty form", refused.msg);

        // a photo field's picture is drawn, below the line that comes before it in the material's form
        HashMap<String, String> filled = new LinkedHashMap<>();
        filled.put("photo", "https://cdn.service.example/files/davinci/bg/color/rose.png");
        filled.put("name", "Lily");
        BufferedImage card = ImageIO.read(new URL(generate("1001", filled).url));
        assertEquals(0xe65a82, card.getRGB(70, 140) & 0xffffff);
        // and at its field's position, over the field's template picture
        filled.remove("name");
        BufferedImage frame = ImageIO.read(new URL(generate("1007", filled).url));
        assertEquals(0xe65a82, frame.getRGB(80, 100) & 0xffffff);
        assertEquals(0x3c3c3c, frame.getRGB(5, 5) & 0xffffff);
    }
}
