package com.dralavo.davinci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dralavo.davinci.editor.DavinciEditorFragment;
import com.dralavo.davinci.editor.module.bean.BgItem;
import com.dralavo.davinci.editor.module.bean.StickerItem;
import com.dralavo.davinci.editor.segment.SegmentFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DavinciEditorActivityTest {

    /** Portrait segmentation stand-in: a round person in the middle of the picture. */
    public static class MiddleSegment implements ISegment {
        @Override
        public Bitmap getMaskWithoutBg(Bitmap src) {
            Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(mask).drawOval(src.getWidth() / 4f, src.getHeight() / 4f,
                    src.getWidth() * 3 / 4f, src.getHeight() * 3 / 4f, paint(Color.WHITE));
            return mask;
        }

        @Override public Bitmap removeBg(Bitmap src) { return null; }
        @Override public Bitmap fetchHead(Bitmap src) { return null; }
        @Override public Bitmap getAlphaMaskWithoutBg(Bitmap src, int color) { return null; }
        @Override public Bitmap getAlphaHeadMask(Bitmap src, int color) { return null; }
        @Override public Bitmap fetchHair(Bitmap src) { return null; }
    }

    /** Album stand-in: every pick returns {@link #next}. */
    public static class PathPicker implements ImagePicker {
        static String next;

        @Override public void startImagePickerForResult(Fragment f, int r, boolean c, int m, boolean s, float a, int o) { }
        @Override public void startImagePickerForResult(Activity f, int r, boolean c, int m, boolean s, float a, int o) { }
        @Override public void startImagePickerForResult(Fragment f, int r, boolean c, int m, boolean s, float a, String p, int o) { }
        @Override public void startCropImageForResult(Fragment f, String p, int r) { }
        @Override public String parseImagePickerResult(int requestCode, int resultCode, Intent data) { return next; }
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(color);
        return p;
    }

    private static File png(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The pictures of the served backgrounds and stickers that the lists under view show. */
    private static void listed(View view, List<String> backgrounds, List<String> stickers) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData()) {
                if (item instanceof BgItem && ((BgItem) item).getType() == 0) {
                    backgrounds.add(((BgItem) item).getBgUrl());
                } else if (item instanceof StickerItem && ((StickerItem) item).getType() == 0) {
                    stickers.add(((StickerItem) item).getUrl());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            listed(((ViewGroup) view).getChildAt(i), backgrounds, stickers);
        }
    }

    @Test
    public void cutsOutThePhotoAddsBackgroundAndTextAndSavesThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getCacheDir();
        PathPicker.next = png(dir, "photo.png", Color.RED).getPath();
        File background = png(dir, "bg.png", Color.BLUE);

        DavinciOption option = new DavinciOption();
        option.setSegmentClass(MiddleSegment.class);
        option.setImagePicker(PathPicker.class);
        option.setIntent(new Intent(app, Activity.class));
        DavinciLauncher.start(app, option);

        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), editor.getComponent().getClassName());
        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RunApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag") != null));
        SegmentFragment segment = (SegmentFragment) activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag");
        segment.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        DavinciEditorFragment edit = (DavinciEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        // the cut-out reaches the editor as a layer once mask and export are done
        assertTrue(RunApp.waitFor(() -> edit.getView().findViewById(R.id.editPanelLayout).getVisibility() == android.view.View.VISIBLE));
        // its background tab, and the sticker tab once tapped, list the ones the server serves
        List<String> backgrounds = new ArrayList<>();
        List<String> stickers = new ArrayList<>();
        assertTrue(RunApp.waitFor(() -> {
            backgrounds.clear();
            listed(edit.getView(), backgrounds, stickers);
            return !backgrounds.isEmpty();
        }));
        ((ViewGroup) activity.findViewById(R.id.segmentTabLayout)).getChildAt(2).performClick();
        assertTrue(RunApp.waitFor(() -> {
            stickers.clear();
            listed(edit.getView(), new ArrayList<>(), stickers);
            return !stickers.isEmpty();
        }));
        assertTrue(backgrounds.toString(), backgrounds.stream().allMatch(url -> url.contains("/files/davinci/bg/")));
        assertTrue(stickers.toString(), stickers.stream().allMatch(url -> url.contains("/files/davinci/sticker/")));

        edit.onChooseBgFromAlbum(background.getPath());
        edit.onTextAdd("hello", Color.BLACK, Color.WHITE);
        edit.getView().findViewById(R.id.doneBtn).performClick();

        AtomicReference<DavinciResult> out = new AtomicReference<>();
        assertTrue(RunApp.waitFor(() -> {
            Intent next;
            while (out.get() == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.hasExtra("extra_output_result")) {
                    out.set((DavinciResult) next.getSerializableExtra("extra_output_result"));
                }
            }
            return out.get() != null;
        }));
        DavinciResult result = out.get();
        assertTrue(result.getSrcPath().endsWith("-photo.png"));
        Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(result.getResultPath())) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        // the blue background shows around the round red cut-out, which sits above the text
        int w = saved.getWidth();
        int h = saved.getHeight();
        int bg = saved.getPixel(w / 2 - h / 2 + 6, 6);
        int cut = saved.getPixel(w / 2, h / 4);
        assertTrue(Color.blue(bg) > 200 && Color.red(bg) < 50);
        assertTrue(Color.red(cut) > 200 && Color.blue(cut) < 50);
    }

    @Test
    public void opensTheEditorForAResultInTheCallersTask() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(MiddleSegment.class);
        option.setImagePicker(PathPicker.class);
        DavinciLauncher.startEditorForResult(caller, png(caller.getCacheDir(), "photo.png", Color.RED).getPath(), option);

        // a new task would answer the caller at once with a cancel, before anything is edited
        Intent editor = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(DavinciEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void asksToApplyAnEditedMaskBeforeLeavingTheCutOutTab() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PathPicker.next = png(application.getCacheDir(), "photo.png", Color.RED).getPath();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(MiddleSegment.class);
        option.setImagePicker(PathPicker.class);
        DavinciLauncher.start(application, option);

        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class,
                shadowOf(application).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RunApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag") != null));
        SegmentFragment segment = (SegmentFragment) activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag");
        segment.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        DavinciEditorFragment edit = (DavinciEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        assertTrue(RunApp.waitFor(() -> edit.getView().findViewById(R.id.editPanelLayout).getVisibility() == View.VISIBLE));

        SegmentTabLayout tabs = activity.findViewById(R.id.segmentTabLayout);
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // one stroke of the brush over the mask
        View mask = segment.getView().findViewById(R.id.gestureImageView);
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 80, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 80, 0));

        // the edit is not dropped: the cut-out tab stays while the apply prompt is up
        tabs.getChildAt(1).performClick();
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void keepsTheEditPanelAndTabsWhenRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PathPicker.next = png(app.getCacheDir(), "photo.png", Color.RED).getPath();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(MiddleSegment.class);
        option.setImagePicker(PathPicker.class);
        DavinciLauncher.start(app, option);

        ActivityController<DavinciEditorActivity> controller =
                Robolectric.buildActivity(DavinciEditorActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DavinciEditorActivity activity = controller.get();
        assertTrue(RunApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag") != null));
        ((SegmentFragment) activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag"))
                .onActivityResult(1001, Activity.RESULT_OK, new Intent());
        DavinciEditorFragment edit = (DavinciEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        assertTrue(RunApp.waitFor(() -> edit.getView().findViewById(R.id.editPanelLayout).getVisibility() == View.VISIBLE));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DavinciEditorActivity recreated = controller.get();
        DavinciEditorFragment restored = (DavinciEditorFragment) recreated.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        // the background, sticker and text panels and their tabs can still be used
        assertEquals(View.VISIBLE, restored.getView().findViewById(R.id.editPanelLayout).getVisibility());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.segmentTabLayout).getVisibility());
    }
}
