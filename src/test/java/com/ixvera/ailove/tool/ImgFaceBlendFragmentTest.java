package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralevex.vfly.VenusResourceService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.vi.basesdk.pojo.FaceBlendInfo;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.axis.AxisService;
import stubserver.StubServer;

/**
 * Job 11: a face blend material opened in the material editor unpacks its package and previews its
 * picture; a photo whose upload fails opens no result; a picked photo is blended only when the
 * served face model finds a face in it, and its make opens the result page on the blended picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImgFaceBlendFragmentTest {

    @Test
    public void aFaceBlendMaterialUnpacksItsPackageAndPreviewsItsPictureAndAFailedUploadMakesNothing() throws Exception {
        ImgFaceBlendFragment fragment = openKiss();
        File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);
        // the package is unpacked beside it and its picture is asked of the image library as the preview
        assertNotNull(fragment);
        assertNotNull(fragment.getPreviewPic().getController());
        assertTrue(new File(cache, "kiss/mark.png").isFile());
        assertTrue(new File(cache, "kiss/mark.json").isFile());

        shadowOf(fragment.getActivity()).clearNextStartedActivities();
        HashMap<String, String> photos = new HashMap<>();
        photos.put("1", new File(cache, "gone.jpg").getPath()); // a photo removed before its upload
        fragment.onFormCheckSuccess(new HashMap<>(), photos);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsBlendedOnlyWhenTheServedFaceModelFindsAFaceInIt() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        // the face model, loaded from the server as the local template videos load it
        VenusResourceService venus = AxisService.factory.getService(VenusResourceService.class);
        venus.startLoad("venus");
        for (int i = 0; i < 300 && !venus.isHadLoadListSuccess("venus"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImgFaceBlendFragment fragment = openKiss();
        File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);

        pick(fragment, photo(new File(cache, "wall.png"), false));
        assertEquals("请选择包含人脸的图片！", toast());
        ShadowToast.reset();
        pick(fragment, photo(new File(cache, "face.png"), true));
        assertNull(toast());

        // the make uploads the photo and opens the result page on the blended picture: the photo's
        // face in the face box of the green material picture
        ((MaterialFormLayout) fragment.getView().findViewById(R.id.layout_forms)).submitTv.performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null));
        Intent made = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), made.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, made).setup().visible().get();
        SimpleDraweeView picture = page.findViewById(R.id.preview_pic_sdv);
        assertTrue(RunApp.waitFor(() -> picture.getHierarchy().hasImage()));
        Bitmap blend = BitmapFactory.decodeFile(((GetImageRsp) made.getSerializableExtra("ext_img_rsp")).url);
        assertEquals(Color.GREEN, blend.getPixel(5, 5));
        int face = blend.getPixel(60, 80);
        assertTrue(Integer.toHexString(face), Color.red(face) > 150 && Color.green(face) < 180 && Color.blue(face) < 150);
    }

    private static File photo(File file, boolean face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (face) {
            Paint skin = new Paint();
            skin.setColor(Color.rgb(200, 140, 110));
            new Canvas(bitmap).drawOval(30, 40, 90, 120, skin);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The user taps the photo slot and picks the file in the selector. */
    private static void pick(ImgFaceBlendFragment fragment, File file) throws Exception {
        find(fragment.getView(), "img").performClick();
        LocalResource picked = new LocalResource();
        picked.path = file.getPath();
        fragment.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(picked))));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String type) {
        if (type.equals(view.getTag(R.id.material_form_type))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A face blend material ("kiss", its package downloaded on an earlier visit) opened in the material editor. */
    private static ImgFaceBlendFragment openKiss() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        // the material's package, downloaded on an earlier visit
        File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);
        Bitmap mark = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        mark.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cache, "kiss.zip")))) {
            put(zip, "mark.png", png.toByteArray());
            put(zip, "mark.json", "{\"landmarks\":[30,40,90,40,60,120]}".getBytes(StandardCharsets.UTF_8));
            put(zip, "blend.ofeffect", "effect".getBytes(StandardCharsets.UTF_8));
        }

        FaceBlendInfo face = new FaceBlendInfo();
        face.mark_pic = "mark.png";
        face.landmark = new ArrayList<>(Collections.singletonList("mark.json"));
        face.effect = "blend.ofeffect";
        MaterialFormItem photo = new MaterialFormItem();
        photo.id = "1";
        photo.type = "img";
        photo.label = "照片";
        photo.face_info = face;
        MaterialItem item = new MaterialItem();
        item.bi_id = "9001";
        item.bi_name = "kiss";
        item.bi_cate_type = "local_pic";
        item.video_source = "http://cdn.example/faceblend/kiss.zip";
        item.bi_form = new ArrayList<>(Collections.singletonList(photo));

        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(app, MaterialEditActivity.class).putExtra("bi_item_detail", item)).setup().get();
        ImgFaceBlendFragment fragment = null;
        for (int i = 0; i < 300 && (fragment == null || fragment.getPreviewPic().getController() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                fragment = f instanceof ImgFaceBlendFragment ? (ImgFaceBlendFragment) f : fragment;
            }
        }
        return fragment;
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }
}
