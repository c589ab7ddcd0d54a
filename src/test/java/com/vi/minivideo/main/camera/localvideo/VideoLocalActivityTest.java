package com.vi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.tool.NewToolMainFragmentTest;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoaderTest.FakeMediaStore;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.baseui.videoseekbar.VideoFrameSeekBar;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EditActivity;
import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.vi.minivideo.musicphotoalbum.FilterListAdapter;
import com.vi.minivideo.musicphotoalbum.MusicPhotoAlbumEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import yang.brickfw.BrickRecyclerView;

/**
 * Local media picked in music-album mode (the home's "musicAlbum" action) goes on
 * from the selected-items bar: photos to the music album editor with the server's matching
 * albums (one applied to the photos and exported), a video (its codecs read from the file) to
 * the clip editor, whose trim reaches the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLocalActivityTest {

    private VideoLocalActivity openMusicAlbumPicker() throws Exception {
        RunApp.setUpPhone();
        Application app = RuntimeEnvironment.getApplication();
        ((BiApplication) app).initApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // the home page's served category "Music album" opens the picker in music-album mode
        FragmentActivity home = NewToolMainFragmentTest.home();
        RecyclerView grid = home.findViewById(R.id.tool_main_brv);
        assertTrue(RunApp.waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            return grid.findViewById(R.id.material_category_rv) != null
                    && ((RecyclerView) grid.findViewById(R.id.material_category_rv)).getAdapter().getItemCount() >= 4;
        }));
        idle(); // a tap within half a second of the start is dropped as a fast click
        RecyclerView strip = grid.findViewById(R.id.material_category_rv);
        strip.scrollToPosition(3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        VideoLocalActivity activity = Robolectric.buildActivity(VideoLocalActivity.class, next).setup().visible().get();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(30);
        }
    }

    private static RecyclerView grid(VideoLocalActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.requireView().findViewById(R.id.album_grid);
            }
        }
        return null;
    }

    private static void tapFirstRow(RecyclerView grid) {
        ((VideoViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).getThumbnailView().performClick();
    }

    @Test
    public void photosGoOnFromTheSelectedBarToTheMusicAlbumEditor() throws Exception {
        FakeMediaStore.photos("Camera", 400, 300, Color.CYAN);
        VideoLocalActivity activity = openMusicAlbumPicker();

        // music-album mode opens on the photo tab, its next button hidden for the selected bar
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tabs_viewpager)).getCurrentItem());
        tapFirstRow(grid(activity, PhotoLocalFragment.class));
        idle();
        RecyclerView selected = activity.findViewById(R.id.local_selected_recyclerview);
        assertEquals(1, selected.getAdapter().getItemCount());
        activity.findViewById(R.id.local_confirm_text).performClick();

        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPhotoAlbumEditActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("PARAM_PAGE", 0));
        // the album editor opens on it: its bundled local template, then the server's album templates for
        // one photo (Meadow has two photo slots)
        MusicPhotoAlbumEditActivity editor = Robolectric.buildActivity(MusicPhotoAlbumEditActivity.class, album).setup().visible().get();
        assertFalse(editor.isFinishing());
        idle();
        assertTrue(editor.findViewById(R.id.preview_video).getHeight() > 0);
        RecyclerView templates = (RecyclerView) editor.getSupportFragmentManager().findFragmentByTag("filterlist_fragment").getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < templates.getChildCount(); i++) {
            names.add(((TextView) templates.getChildAt(i).findViewById(R.id.filter_name_tv)).getText().toString());
        }
        assertEquals(Arrays.asList(editor.getString(R.string.music_album_local_material_name), "Seaside"), names);
        // a tap on one downloads its pack and fills its photo slot with the user's photo
        templates.getChildAt(1).performClick();
        MaterialItem seaside = ((FilterListAdapter) templates.getAdapter()).getData().get(1);
        File slot = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALALBUMEDIT).listFiles()[0], seaside.resourceFileName() + "/img0.png");
        // and the editor has switched to it (its loading view hidden) before next is tapped
        assertTrue(RunApp.waitFor(() -> seaside.selected && slot.length() > 0 && editor.findViewById(R.id.loading).getVisibility() != View.VISIBLE));
        assertEquals(400, BitmapFactory.decodeFile(slot.getPath()).getWidth());
        // next: the album is exported and its result page opens on it
        editor.findViewById(R.id.next_btn).performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals("2001", result.getStringExtra("bi_id"));
        assertTrue(new File(result.getStringExtra("mixed_video_path")).length() > 0);
    }

    /** Each photo picked in turn shows once in the selected bar, in the order picked. */
    @Test
    public void twoPickedPhotosShowOnceEachInTheSelectedBar() throws Exception {
        FakeMediaStore.photos("Camera", 400, 300, Color.RED, Color.GREEN);
        VideoLocalActivity activity = openMusicAlbumPicker();

        RecyclerView photos = grid(activity, PhotoLocalFragment.class);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            picked.add(((LocalAdapter) photos.getAdapter()).getItems().get(i).path);
            ((VideoViewHolder) photos.getChildViewHolder(photos.getChildAt(i))).getThumbnailView().performClick();
            idle();
        }
        RecyclerView selected = activity.findViewById(R.id.local_selected_recyclerview);
        List<String> shown = new ArrayList<>();
        for (LocalInfo info : ((VideoSelectAdapter) selected.getAdapter()).getData()) {
            shown.add(info.getPath());
        }
        assertEquals(picked, shown);
    }

    /** A picked photo whose file is gone leaves the grid and the selected bar once tapped again. */
    @Test
    public void aPickedPhotoWhoseFileIsGoneLeavesTheGridAndTheSelectedBar() throws Exception {
        FakeMediaStore.photos("Camera", 400, 300, 0xff000001, 0xff000002, 0xff000003, 0xff000004, 0xff000005,
                0xff000006, 0xff000007, 0xff000008, 0xff000009, 0xff00000a);
        VideoLocalActivity activity = openMusicAlbumPicker();

        // all ten picked: the last pick reaches the limit and redraws the whole grid
        RecyclerView photos = grid(activity, PhotoLocalFragment.class);
        for (int i = 0; i < 10; i++) {
            ((VideoViewHolder) photos.findViewHolderForAdapterPosition(i)).getThumbnailView().performClick();
            idle();
        }
        RecyclerView selected = activity.findViewById(R.id.local_selected_recyclerview);
        assertEquals(10, selected.getAdapter().getItemCount());
        String last = ((LocalAdapter) photos.getAdapter()).getItems().get(9).path;
        assertTrue(new File(last).delete());
        ((VideoViewHolder) photos.findViewHolderForAdapterPosition(9)).getThumbnailView().performClick();
        idle();
        assertEquals(9, photos.getAdapter().getItemCount());
        assertEquals(9, selected.getAdapter().getItemCount());
    }

    /** An MP4 box: size, type, body. */
    private static byte[] box(String type, byte[]... body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] b : body) {
            bytes.write(b);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(8 + bytes.size());
        data.writeBytes(type);
        data.write(bytes.toByteArray());
        return out.toByteArray();
    }

    /** A track whose handler is vide or soun and whose one sample entry is codec. */
    private static byte[] track(String handler, String codec) throws Exception {
        byte[] hdlr = box("hdlr", new byte[8], handler.getBytes(), new byte[12]);
        byte[] stsd = box("stsd", new byte[]{0, 0, 0, 0, 0, 0, 0, 1}, box(codec, new byte[16]));
        return box("trak", box("mdia", hdlr, box("minf", box("stbl", stsd))));
    }

    @Test
    public void aCameraVideoIsTakenAndGoesOnFromTheSelectedBarToTheClipEditorWhoseTrimReachesTheEditor() throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File video = new File(camera, "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(box("ftyp", "isom".getBytes(), new byte[4]));
            out.write(box("moov", box("mvhd", ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 8000).array()),
                    track("vide", "avc1"), track("soun", "mp4a")));
            out.write(box("mdat", new byte[64]));
        }
        // what the phone's media framework tells of it
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        FakeMediaStore.images.clear();
        FakeMediaStore.videos.clear();
        VideoLocalActivity activity = openMusicAlbumPicker();

        ((ViewPager) activity.findViewById(R.id.tabs_viewpager)).setCurrentItem(0);
        idle();
        tapFirstRow(grid(activity, VideoLocalListFragment2.class));
        idle();
        // the video is taken (h264 with aac), not refused as an unsupported format
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.local_selected_recyclerview)).getAdapter().getItemCount());
        activity.findViewById(R.id.local_confirm_text).performClick();
        assertTrue(RunApp.waitFor(() -> activity.isEditFragmentShown()));
        idle();

        // the clip's edit button, its end handle dragged to the bar's middle, done, then next
        RecyclerView clips = activity.findViewById(R.id.video_selected);
        clips.getChildAt(0).findViewById(R.id.video_clip).performClick();
        idle();
        View bar = activity.findViewById(R.id.clip_panel);
        float end = activity.findViewById(R.id.clip_selector).getRight();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? end : bar.getWidth() / 2f, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the handle is laid out where it was dragged
        }
        activity.findViewById(R.id.done).performClick();
        idle();
        String trimmed = ((TextView) clips.getChildAt(0).findViewById(R.id.video_time)).getText().toString();
        activity.findViewById(R.id.clip_finish).performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // the editor's effect bar spans the trimmed part
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        idle();
        edit.findViewById(R.id.effect).performClick();
        BrickRecyclerView entrances = edit.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.brick);
        assertTrue(RunApp.waitFor(() -> entrances.getChildCount() > 0));
        entrances.getChildAt(0).performClick();
        assertTrue(RunApp.waitFor(() -> edit.findViewById(R.id.edit_progress_layout) != null));
        long max = ((VideoFrameSeekBar) ((ViewGroup) edit.findViewById(R.id.edit_progress_layout)).getChildAt(0)).getMax();
        assertNotEquals("8.0s", trimmed);
        assertEquals(trimmed, String.format(Locale.ENGLISH, "%.1fs", max / 1000f));
    }
}
