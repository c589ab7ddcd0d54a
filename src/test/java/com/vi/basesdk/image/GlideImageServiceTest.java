package com.vi.basesdk.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ixvera.ailove.RunApp;
import com.vi.baseapi.service.image.IImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.axis.AxisService;
import tv.athena.config.manager.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class GlideImageServiceTest {

    @Test
    public void loadsALocalFileIntoTheImageView() throws Exception {
        // The image sizes come from the server config, which the app starts before any screen.
        AppConfig.INSTANCE.init("test", "http://localhost/");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);

        IImageService service = AxisService.factory.getService(IImageService.class);
        assertNotNull(service);
        service.universalLoadUrl(file.getAbsolutePath(), imageView, 0, 0);

        assertTrue(RunApp.waitFor(() -> imageView.getDrawable() != null));
        assertTrue(imageView.getDrawable().getIntrinsicWidth() > 0);
    }
}
