package com.ixvera.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dralavo.imageselector.ResourceTransparentActivity;
import com.ixvera.ailove.utils.ImageSelectorLoader;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bimodule.resourceselector.R;
import com.ixvera.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoaderTest.FakeMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.axis.AxisService;
import tv.athena.config.manager.AppConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceSelectorAPITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The selector started through its API lists the device's pictures but the gif its filter
     * hides, sends the tapped one to the 1:1 crop and hands the cropped square back to the caller.
     */
    @Test
    public void picksAnImageCropsItAndReturnsTheCrop() throws Exception {
        AppConfig.INSTANCE.init("test", "http://localhost/"); // started by the app before any screen
        File camera = tmp.newFolder("Camera");
        File photo = new File(camera, "a.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gif = new File(camera, "b.gif");
        gif.createNewFile();
        FakeMediaStore.images.clear();
        FakeMediaStore.videos.clear();
        FakeMediaStore.images.add(new Object[]{photo.getPath(), 2L, photo.length(), "image/png", 0L, null});
        FakeMediaStore.images.add(new Object[]{gif.getPath(), 1L, 10L, "image/gif", 0L, null});
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResourceSelectorAPI.activityBuilder(host).setImageLoader(ImageSelectorLoader.class).setType(1).setCropAspect(1, 1)
                .setDisplayFilters(new FileTypeDisplayFilter(2, "gif")).setRequestCode(7).start();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        FragmentActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, started.intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        assertEquals(2, grid.getAdapter().getItemCount()); // the camera entry and a.png

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(selector).getNextStartedActivityForResult();
        ResourceImageCropActivity crop = Robolectric.buildActivity(ResourceImageCropActivity.class, cropStart.intent).setup().get();
        idleUntil(() -> ((com.theartofdev.edmodo.cropper.CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedImage() != null);
        crop.findViewById(R.id.btn_done).performClick();
        idleUntil(crop::isFinishing);
        shadowOf(selector).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idleUntil(selector::isFinishing);

        List<LocalResource> result = ResourceSelectorAPI.getResult(shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(1, result.size());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(result.get(0).path)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, cropped.getWidth()); // the 1:1 square of the 200 x 100 picture
        assertEquals(100, cropped.getHeight());
    }

    /**
     * The media picker with the camera turned off and a select limit of two under a max of nine:
     * the grid lists the pictures alone, with no camera entry, and a third tapped picture is not
     * taken.
     */
    @Test
    public void aMediaPickWithoutCameraListsNoCameraEntryAndStopsAtItsLimit() throws Exception {
        AppConfig.INSTANCE.init("test", "http://localhost/");
        FakeMediaStore.photos(null, 200, 100, Color.RED, Color.GREEN, Color.BLUE);
        FakeMediaStore.videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();

        AxisService.Companion.getService(IMediaPicker.class).startMediaPickerForResult(caller, 0, 2, new String[]{"mp4"},
                3, 11, true, false, 1, 9, new ArrayList<String>(), null);
        FragmentActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount()); // the three pictures, no camera entry

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        selector.findViewById(R.id.confirm_tv).performClick();
        idleUntil(selector::isFinishing);
        List<LocalResource> result = ResourceSelectorAPI.getResult(shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(2, result.size());
        assertTrue(result.get(0).path.endsWith(Integer.toHexString(Color.RED) + ".png"));
        assertTrue(result.get(1).path.endsWith(Integer.toHexString(Color.GREEN) + ".png"));
    }

    /** A crop call goes straight to the crop page on the given picture and hands back its square. */
    @Test
    public void cropsTheGivenImageWithoutTheAlbum() throws Exception {
        File photo = tmp.newFile("given.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResourceSelectorAPI.activityBuilder(host).setCropInputImagePath(photo.getPath()).setCropAspect(1, 1)
                .setRequestCode(9).startCrop();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        FragmentActivity page = Robolectric.buildActivity(ResourceTransparentActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult cropStart = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), cropStart.intent.getParcelableExtra("INPUT_URI"));
        ResourceImageCropActivity crop = Robolectric.buildActivity(ResourceImageCropActivity.class, cropStart.intent).setup().get();
        idleUntil(() -> ((com.theartofdev.edmodo.cropper.CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedImage() != null);
        crop.findViewById(R.id.btn_done).performClick();
        idleUntil(crop::isFinishing);
        shadowOf(page).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idleUntil(page::isFinishing);

        List<LocalResource> result = ResourceSelectorAPI.getResult(shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(result.get(0).path)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
