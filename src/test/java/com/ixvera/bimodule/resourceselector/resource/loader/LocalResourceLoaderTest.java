package com.ixvera.bimodule.resourceselector.resource.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.ixvera.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.ixvera.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalResourceLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media as MediaStore lists them: rows of path, date, size, type (and duration). */
    public static class FakeMediaStore extends ContentProvider {
        public static final List<Object[]> images = new ArrayList<>();
        public static final List<Object[]> videos = new ArrayList<>();

        /** The device's photos, in place of any before: a solid PNG of each colour, written to the app's cache. */
        public static void photos(String bucket, int width, int height, int... colors) throws IOException {
            images.clear();
            for (int color : colors) {
                File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), Integer.toHexString(color) + ".png");
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                images.add(new Object[]{photo.getPath(), 1L, photo.length(), "image/png", 0L, bucket});
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : uri.getPath().contains("video") ? videos : images) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[column(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        private static int column(String name) {
            switch (name) {
                case MediaStore.MediaColumns.DATA: return 0;
                case MediaStore.MediaColumns.DATE_TAKEN: return 1;
                case MediaStore.MediaColumns.SIZE: return 2;
                case MediaStore.MediaColumns.MIME_TYPE: return 3;
                case MediaStore.MediaColumns.DURATION: return 4;
                default: return 5;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Images and videos come out by folder behind an "all" folder; a type filter hides the gif,
     * and a video of no length and a row whose file is gone are left out.
     */
    @Test
    public void listsImagesAndVideosByFolderThroughTheFilters() throws Exception {
        File camera = tmp.newFolder("Camera");
        File shots = tmp.newFolder("Shots");
        FakeMediaStore.images.clear();
        FakeMediaStore.videos.clear();
        FakeMediaStore.images.add(row(new File(camera, "a.jpg"), 300, "image/jpeg", 0));
        FakeMediaStore.images.add(row(new File(shots, "b.png"), 200, "image/png", 0));
        FakeMediaStore.images.add(row(new File(shots, "c.gif"), 100, "image/gif", 0));
        FakeMediaStore.images.add(new Object[]{new File(shots, "gone.jpg").getPath(), 50L, 1L, "image/jpeg", 0L, null});
        FakeMediaStore.videos.add(row(new File(camera, "v.mp4"), 400, "video/mp4", 3000));
        FakeMediaStore.videos.add(row(new File(camera, "empty.mp4"), 500, "video/mp4", 0));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<DisplayFilter> filters = new ArrayList<>();
        filters.add(new FileTypeDisplayFilter(2, "gif"));
        final List<List<LocalResourceFolder>> result = new ArrayList<>();
        new LocalResourceLoader(activity, LoaderManager.getInstance(activity), 3, filters)
                .startLoad(folders -> result.add(new ArrayList<>(folders)));
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, result.size());
        List<LocalResourceFolder> folders = result.get(0);

        assertEquals("com.media.all", folders.get(0).getPath());
        assertEquals(List.of("v.mp4", "a.jpg", "b.png"), names(folders.get(0)));
        LocalResourceFolder cameraFolder = find(folders, "Camera");
        assertNotNull(cameraFolder);
        assertEquals(List.of("v.mp4", "a.jpg"), names(cameraFolder));
        assertEquals(List.of("b.png"), names(find(folders, "Shots")));
        assertEquals(3000L, cameraFolder.getResourceList().get(0).durationMs);
    }

    /**
     * The media store changes while the first build still reads its cursor: that build, ending on
     * its closed cursor, leaves the list to the build of the new cursor.
     */
    @Test
    public void aBuildOvertakenByANewerCursorLeavesTheListToIt() throws Exception {
        File camera = tmp.newFolder("Camera");
        FakeMediaStore.images.clear();
        FakeMediaStore.images.add(row(new File(camera, "a.jpg"), 300, "image/jpeg", 0));
        FakeMediaStore.images.add(row(new File(camera, "b.jpg"), 200, "image/jpeg", 0));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountDownLatch firstRowRead = new CountDownLatch(1);
        CountDownLatch newerBuildDone = new CountDownLatch(1);
        ArrayList<DisplayFilter> filters = new ArrayList<>();
        filters.add(new DisplayFilter() {
            @Override
            public boolean display(LocalResource resource) {
                if (firstRowRead.getCount() > 0) {
                    firstRowRead.countDown();
                    try {
                        newerBuildDone.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return true;
            }
        });
        final List<List<LocalResourceFolder>> result = new ArrayList<>();
        new LocalResourceLoader(activity, LoaderManager.getInstance(activity), 1, filters)
                .startLoad(folders -> result.add(new ArrayList<>(folders)));
        for (int i = 0; i < 500 && firstRowRead.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        LoaderManager.getInstance(activity).getLoader(1).onContentChanged();
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        newerBuildDone.countDown();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<LocalResourceFolder> folders = result.get(result.size() - 1);
        assertEquals(List.of("a.jpg", "b.jpg"), names(folders.get(0)));
        assertEquals(List.of("a.jpg", "b.jpg"), names(find(folders, "Camera")));
    }

    private static Object[] row(File file, long dateTaken, String mime, long durationMs) throws Exception {
        file.createNewFile();
        return new Object[]{file.getPath(), dateTaken, 10L, mime, durationMs, null};
    }

    private static LocalResourceFolder find(List<LocalResourceFolder> folders, String name) {
        for (LocalResourceFolder folder : folders) {
            if (name.equals(folder.getName())) {
                return folder;
            }
        }
        return null;
    }

    private static List<String> names(LocalResourceFolder folder) {
        List<String> out = new ArrayList<>();
        for (LocalResource r : folder.getResourceList()) {
            out.add(new File(r.path).getName());
        }
        return out;
    }
}
