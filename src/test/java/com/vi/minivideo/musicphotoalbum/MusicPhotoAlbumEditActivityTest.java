package com.vi.minivideo.musicphotoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.ixvera.bi.videoeditor.ui.BaseVideoPreviewFragment;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.minivideo.main.R;
import com.vi.musicphotoalbum.bean.MsResizeInfo;
import com.vi.musicphotoalbum.bean.MsResizeMediaInfo;
import com.vi.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The music album editor switching between its downloaded materials. */
@RunWith(RobolectricTestRunner.class)
public class MusicPhotoAlbumEditActivityTest {

    /** A downloaded material: its pack, a zip of the given names and texts, at the place the editor unzips it from. */
    private static MaterialItem material(String biId, String inputList, String... entries) throws Exception {
        MaterialItem item = GsonUtils.fromJson("{\"id\": 1, \"bi_id\": \"" + biId + "\", \"bi_name\": \"" + biId + "\","
                + " \"video_source\": \"http://203.0.113.1/album/" + biId + ".zip\", \"input_list\": " + inputList + ","
                + " \"video_input\": {\"video_path\": \"/bg.mp4\", \"video_effect\": \"effect0.ofeffect\"}}", MaterialItem.class);
        File pack = new File(item.resourcePath());
        pack.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
            }
        }
        return item;
    }

    /** Back on a transition material after another one, the preview plays its own clip. */
    @Test
    public void backOnATransitionMaterialThePreviewPlaysItsOwnClip() throws Exception {
        RunApp.setUpPhone();
        Application application = RuntimeEnvironment.getApplication();
        ((BiApplication) application).initApp();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialItem transition = material("transition", "[{\"type\": \"multi_video\", \"multiPath\": [{\"path\": \"/clip0.mp4\"}]}]",
                "uiinfo.conf", "{\"videoConfig\": {\"transitions\": [{\"name\": \"fade.glsl\", \"duration\": 300}]}}",
                "fade.glsl", "void main() {}", "effect0.ofeffect", "{\"duration\": 3000}", "bg.mp4", "bg");
        ArrayList<MaterialItem> materials = new ArrayList<>();
        materials.add(transition);
        materials.add(material("plain", "[]", "uiinfo.conf", "{}", "effect0.ofeffect", "{\"duration\": 3000}", "bg.mp4", "bg"));
        File video = new File(application.getCacheDir(), "trip.mp4");
        new FileOutputStream(video).close();
        MsResizeInfo resized = new MsResizeInfo();
        resized.setPath(video.getPath());
        ArrayList<MsResizeMediaInfo> photos = new ArrayList<>();
        photos.add(new MsResizeMediaInfo().setMediaType(MsResizeMediaInfo.TYPE_VIDEO).setResizeInfo(resized));
        Intent intent = new Intent(application, MusicPhotoAlbumEditActivity.class)
                .putExtra("PARAM_PHOTOS", photos).putExtra("PARAM_MATERIALS", materials);
        MusicPhotoAlbumEditActivity editor = Robolectric.buildActivity(MusicPhotoAlbumEditActivity.class, intent).setup().visible().get();
        BaseVideoPreviewFragment preview = (BaseVideoPreviewFragment) editor.getSupportFragmentManager().findFragmentByTag("preview_fragment");
        RecyclerView list = (RecyclerView) editor.getSupportFragmentManager().findFragmentByTag("filterlist_fragment").getView();
        View loading = editor.findViewById(R.id.loading);
        assertTrue(RunApp.waitFor(() -> loading.getVisibility() != View.VISIBLE));
        // what the phone tells of the transition material's clip, made from the user's 4 s video
        File workDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALALBUMEDIT).listFiles()[0];
        ShadowMediaMetadataRetriever.addMetadata(new File(workDir, transition.resourceFileName() + "/clip0.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        // the transition material, the plain one, then the transition material again
        for (int position : new int[]{1, 2, 1}) {
            list.getChildAt(position).performClick();
            assertTrue(RunApp.waitFor(() -> loading.getVisibility() != View.VISIBLE));
        }

        assertEquals(4000, preview.getDuration());
    }
}
