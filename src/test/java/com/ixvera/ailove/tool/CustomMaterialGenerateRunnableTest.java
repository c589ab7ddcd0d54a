package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MaterialDetailProto;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.network.util.CachePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Custom materials: the form's text and photo drawn with the downloaded background, saved as a picture. */
@RunWith(RobolectricTestRunner.class)
public class CustomMaterialGenerateRunnableTest {

    /** "ok:PATH" or "failed:MESSAGE", as the callback reports it on the main thread. */
    private static String generate(String background) throws InterruptedException {
        // the phone's shared storage, where the app keeps its temp and picture folders
        RunApp.setUpPhone();
        MaterialFormItem text = new MaterialFormItem();
        text.id = "t1";
        text.type = "input";
        text.position = "4,8,60,40";
        text.color = "ff3333";
        text.bgcolor = "000000";
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("t1", "hello");
        return generate(new CustomMaterialGenerateRunnable(background, Collections.singletonList(text), inputs));
    }

    private static String generate(CustomMaterialGenerateRunnable runnable) throws InterruptedException {
        AtomicReference<String> got = new AtomicReference<>();
        runnable.setCallback(new CustomMaterialGenerateRunnable.Callback() {
            @Override
            public void onFailed(String erro) {
                got.set("failed:" + erro);
            }

            @Override
            public void onSuccess(String filePath) {
                got.set("ok:" + filePath);
            }
        });
        runnable.run();
        assertTrue(RunApp.waitFor(() -> got.get() != null));
        return got.get();
    }

    @Test
    public void theTextGoesOnTheBackgroundAndAnUnloadableBackgroundFails() throws Exception {
        String made = generate("https://cdn.service.example/files/davinci/bg/scenery/sky.png");
        assertTrue(made, made.startsWith("ok:"));
        File picture = new File(made.substring(3));
        assertTrue(picture.length() > 0);
        assertEquals(96, BitmapFactory.decodeFile(picture.getPath()).getHeight());

        String missing = generate("ftp://cdn.service.example/files/davinci/bg/none.png");
        assertTrue(missing, missing.startsWith("failed:下载素材文件失败！"));
    }

    @Test
    public void aBackgroundWhoseLinkHasADotInItsQueryIsDownloaded() throws Exception {
        String made = generate("https://cdn.service.example/files/davinci/bg/scenery/sky.png?v=1.2");
        assertTrue(made, made.startsWith("ok:"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theServedCardHoldsItsFieldsAndShowsThePhotoThroughItsBackground() throws Exception {
        RunApp.setUpPhone();
        AtomicReference<ProtoResponse> got = new AtomicReference<>();
        RequestFactory.create(new MaterialDetailProto("1009")).execute(CachePolicy.ONLY_NET, got::set);
        assertTrue(RunApp.waitFor(() -> got.get() != null));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("name", "Lily");
        inputs.put("photo", photo.getPath());
        String made = generate(new CustomMaterialGenerateRunnable(got.get().getData(MaterialDetailProto.class), inputs));
        assertTrue(made, made.startsWith("ok:"));
        // the photo's field (10,70,110,170) shows the photo
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(made.substring(3)).getPixel(60, 120));
    }
}
