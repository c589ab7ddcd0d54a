package com.ixvera.ailove.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.user.UserCustomMaterialListActivity;
import com.ixvera.ailove.me.SettingActivityTest;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.ToolImageMixActivity;
import com.ixvera.ailove.tool.ToolImageMixResultActivity;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoaderTest.FakeMediaStore;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;


/** "改图": a face outline cut into a photo, a second photo put under it, the mix saved and kept as the user's material. */
@RunWith(RobolectricTestRunner.class)
public class DouTuClipFaceEditActivityTest {

    @Test
    public void anOutlineCutIntoAPhotoTakesTheChosenFaceAndTheMixIsSaved() throws Exception {
        SettingActivityTest.signIn("13812345678");
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = png(app, "photo.png", 300, 400, Color.BLUE);
        File face = png(app, "face.png", 200, 200, Color.RED);

        DouTuClipFaceEditActivity edit = Robolectric.buildActivity(DouTuClipFaceEditActivity.class,
                new Intent(app, DouTuClipFaceEditActivity.class).putExtra("ext_src_pic_path", photo.getPath()))
                .setup().visible().get();
        edit.findViewById(R.id.clip_face_tv).performClick();
        edit.onRightTextClick();
        Intent mix = next(edit);
        assertEquals(ToolImageMixActivity.class.getName(), mix.getComponent().getClassName());
        assertEquals(300, BitmapFactory.decodeFile(mix.getStringExtra("ext_key_composite_image_path")).getWidth());
        // the outline was placed on the 300 x 400 photo
        RectF outline = mix.getParcelableExtra("ext_key_translate_rect");
        assertTrue(outline.toString(), outline.left >= 0 && outline.top >= 0 && outline.right <= 300 && outline.bottom <= 400);

        ActivityController<ToolImageMixActivity> controller = Robolectric.buildActivity(ToolImageMixActivity.class, mix).setup().visible();
        ToolImageMixActivity mixer = controller.get();
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(face));
        mixer.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        ((CheckBox) mixer.findViewById(R.id.check_box)).setChecked(true); // saved as the user's material
        mixer.findViewById(R.id.btn_ok).performClick();
        Intent result = next(mixer);

        assertEquals(ToolImageMixResultActivity.class.getName(), result.getComponent().getClassName());
        Bitmap doutu = BitmapFactory.decodeFile(result.getStringExtra("ext_key_result_image_path"));
        assertEquals(300, doutu.getWidth());
        assertEquals(400, doutu.getHeight());
        assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("ext_key_preview_image_path")));
        // the mix result screen opens on what the mixer saved
        ToolImageMixResultActivity shown = Robolectric.buildActivity(ToolImageMixResultActivity.class, result).setup().visible().get();
        assertFalse(shown.isFinishing());
        // its share buttons can be seen and tapped
        View wx = shown.findViewById(R.id.weixin_friend_iv);
        int[] at = new int[2];
        wx.getLocationInWindow(at);
        assertTrue(wx.getWidth() > 0 && at[1] + wx.getHeight() <= shown.getWindow().getDecorView().getHeight());
        // it lists the other users' materials
        BaseQuickAdapter<?, ?> others = (BaseQuickAdapter<?, ?>) ((RecyclerView) shown.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(RunApp.waitFor(() -> others.getData().size() == 1));
        assertEquals("c3", ((MaterialItem) others.getData().get(0)).bi_id);
        // once saved, the way to the user's list shows, and the list holds the new material
        assertTrue(RunApp.waitFor(() -> shown.findViewById(R.id.goto_user_profile_layout).getVisibility() == View.VISIBLE));
        UserCustomMaterialListActivity.start(shown, UserModel.getUserUid());
        Activity mine = Robolectric.buildActivity(UserCustomMaterialListActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) mine.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(RunApp.waitFor(() -> list.getData().size() == 3));
        MaterialItem saved = (MaterialItem) list.getData().get(2);
        assertEquals("custom", saved.bi_cate_type);
        assertTrue(saved.bi_img, saved.bi_img.contains("/files/uploads/20001/"));
    }

    @Test
    public void addingTextShowsTheColourSwatches() throws Exception {
        File photo = png(RuntimeEnvironment.getApplication(), "photo.png", 300, 400, Color.BLUE);
        DouTuClipFaceEditActivity edit = Robolectric.buildActivity(DouTuClipFaceEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DouTuClipFaceEditActivity.class).putExtra("ext_src_pic_path", photo.getPath()))
                .setup().visible().get();
        edit.findViewById(R.id.txt_edit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup colours = edit.findViewById(R.id.text_color_picker_view);
        assertTrue(colours.getChildCount() > 1);
        assertTrue(colours.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void allPicturesOpensTheSelectorOnTheAlbumsPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((BiApplication) app).initApp(); // started by the app before any screen
        File photo = png(app, "album.png", 200, 100, Color.GREEN);
        FakeMediaStore.images.clear();
        FakeMediaStore.videos.clear();
        FakeMediaStore.images.add(new Object[]{photo.getPath(), 2L, photo.length(), "image/png", 0L, null});
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DouTuClipFaceEditGuideActivity guide = Robolectric.buildActivity(DouTuClipFaceEditGuideActivity.class).setup().get();
        guide.findViewById(R.id.show_all_pictures).performClick();
        Activity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(guide).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(com.ixvera.bimodule.resourceselector.R.id.res_recycler_iew);
        // the camera entry and the photo
        assertTrue(RunApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
    }

    private static File png(Application app, String name, int w, int h, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }
}
