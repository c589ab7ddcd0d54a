package com.ixvera.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bimodule.resourceselector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceImageCropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The crop starts on the centred 95% of the image and "done" writes that part as a PNG. */
    @Test
    public void writesTheCentredCropOfThePickedImage() throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        File input = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(tmp.getRoot(), "cropped.png");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.imgWidth = 200;
        option.imgHeight = 100;
        ResourceImageCropActivity.start(fragment, Uri.fromFile(input), Uri.fromFile(output), option, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        ResourceImageCropActivity crop = Robolectric.buildActivity(ResourceImageCropActivity.class, intent).setup().get();
        idleUntil(() -> crop.findViewById(R.id.cropImageView) != null
                && ((com.theartofdev.edmodo.cropper.CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedImage() != null);
        crop.findViewById(R.id.btn_done).performClick();
        idleUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap result;
        try (FileInputStream in = new FileInputStream(output)) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(190, result.getWidth());
        assertEquals(95, result.getHeight());
        assertEquals(Color.rgb(5, 2, 0), result.getPixel(0, 0));
        assertEquals(Color.rgb(194, 96, 0), result.getPixel(189, 94));
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
