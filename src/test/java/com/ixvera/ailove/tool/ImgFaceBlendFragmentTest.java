package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.axis.AxisService;

/**
 * A face blend material opened in the material editor unpacks its package and previews its
 * picture; a photo whose upload fails opens no result; a picked photo is blended only when the
 * served face model finds a face in it, and its make opens the result page on the blended picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ImgFaceBlendFragmentTest {

    @Test
    public void aFaceBlendMaterialUnpacksItsPackageAndPreviewsItsPictureAndAFailedUploadMakesNothing() throws Exception {
        ImgFaceBlendFragment fragment = openKiss();
        File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);
        // the package is fetched and unpacked and its picture is asked of the image library as the preview
        assertNotNull(fragment.getPreviewPic().getController());
        assertTrue(new File(cache, "1004/mark.png").isFile());
        assertTrue(new File(cache, "1004/mark.json").isFile());

        shadowOf(fragment.getActivity()).clearNextStartedActivities();
        HashMap<String, String> photos = new HashMap<>();
        photos.put("1", new File(cache, "gone.jpg").getPath()); // a photo removed before its upload
        fragment.onFormCheckSuccess(new HashMap<>(), photos);
        assertTrue(RunApp.waitFor(() -> ShadowToast.getLatestToast() != null)); // the upload's failure is told
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsBlendedOnlyWhenTheServedFaceModelFindsAFaceInIt() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        // the face model, loaded from the server as the local template videos load it
        VenusResourceService venus = AxisService.factory.getService(VenusResourceService.class);
        venus.startLoad("venus");
        assertTrue(RunApp.waitFor(() -> venus.isHadLoadListSuccess("venus")));
        ImgFaceBlendFragment fragment = openKiss();
        File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.FaceBlendEffect);

        pick(fragment, photo(new File(cache, "wall.png"), false));
        assertTrue(RunApp.waitFor(() -> toast() != null));
        assertEquals("请选择包含人脸的图片！", toast());
        ShadowToast.reset();
        pick(fragment, photo(new File(cache, "face.png"), true));
        // the blend of the photo into the material's picture is saved for the preview
        File blends = new File(cache, "resultPic");
        assertTrue(RunApp.waitFor(() -> blends.list() != null && blends.list().length == 1));
        assertNull(toast());

        // the make uploads the photo and opens the result page on the blended picture: the photo's
        // face in the face box of the material's green picture
        ((MaterialFormLayout) fragment.getView().findViewById(R.id.layout_forms)).submitTv.performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null));
        Intent made = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), made.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, made).setup().visible().get();
        SimpleDraweeView picture = page.findViewById(R.id.preview_pic_sdv);
        assertTrue(RunApp.waitFor(() -> picture.getHierarchy().hasImage()));
        Bitmap blend = BitmapFactory.decodeFile(((GetImageRsp) made.getSerializableExtra("ext_img_rsp")).url);
        assertEquals(Color.rgb(0, 200, 0), blend.getPixel(blend.getWidth() / 24, blend.getHeight() / 32));
        int face = blend.getPixel(blend.getWidth() / 2, blend.getHeight() / 2);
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
    private static void pick(ImgFaceBlendFragment fragment, File file) {
        find(fragment.getView(), "img").performClick();
        LocalResource picked = new LocalResource();
        picked.path = file.getPath();
        fragment.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(picked))));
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

    /** The home feed's face blend material ("Kiss", 1004) opened in the material editor, which fetches its package. */
    private static ImgFaceBlendFragment openKiss() throws Exception {
        RunApp.setUpPhone();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("bi_item_id", "1004")).setup().get();
        ImgFaceBlendFragment[] fragment = new ImgFaceBlendFragment[1];
        assertTrue(RunApp.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                fragment[0] = f instanceof ImgFaceBlendFragment ? (ImgFaceBlendFragment) f : fragment[0];
            }
            return fragment[0] != null && fragment[0].getPreviewPic().getController() != null;
        }));
        return fragment[0];
    }
}
