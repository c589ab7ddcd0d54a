package com.vi.minivideo.main.camera.record.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alrabex.api.videorecord.VideoSurfaceView;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.ui.MusicClipComponent;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.vi.baseapi.record.entrance.RecordGameParam;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.vi.minivideo.main.camera.record.game.PreloadComponent;
import com.vi.minivideo.main.camera.record.game.entry.ExpressionRecord;
import com.vi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.vi.minivideo.main.camera.record.setting.RecordShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.DraftNavigator;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A take recorded through the record presenter and the camera recorder: start, stop, the
 * segment file written and the screen told in order; and the record screen, opened by
 * DraftNavigator on a host set up as a phone, stays open and its expression button opens the
 * effect list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPresenterTest {

    @Test
    public void aTakeIsWrittenToItsSegmentFileAndTheScreenIsToldOfItsStartAndStop() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        RecordModel model = new RecordModel();
        RecordPresenter presenter = new RecordPresenter(context, recordView(model, calls));
        File segment = new File(context.getCacheDir(), "record_1.mp4");
        segment.delete();

        presenter.initVideoRecord(new VideoSurfaceView(context), 4_000_000, 30, 960, 544, true);
        presenter.setRecordOutputFile(segment.getPath());
        assertTrue(presenter.startRecord());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(presenter.getRecordState());
        assertEquals(2, presenter.getCaptureState());

        assertTrue(presenter.pauseRecord());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(presenter.getRecordState());
        assertEquals(3, presenter.getCaptureState());
        assertTrue(segment.length() > 0);
        assertEquals(Arrays.asList("init true", "start", "stop", "flush"), calls);
    }

    /** The record screen's side of the presenter: each call it gets is written into calls. */
    private static IVideoRecordView recordView(RecordModel model, List<String> calls) {
        return new IVideoRecordView() {
            public void onInitVideoRecord(boolean success) { calls.add("init " + success); }
            public void onRecordStart() { calls.add("start"); }
            public void onRecordError(int err) { calls.add("error " + err); }
            public void onRecordStop() { calls.add("stop"); }
            public void onRecordProgress(float seconds) { }
            public RecordModel getRecordModel() { return model; }
            public void flushRecordModel() { calls.add("flush"); }
            public void setCurrentShadowBitmap(Bitmap bitmap) { }
        };
    }

    /** After the recorder switches from the front to the back camera, the presenter reports the back one. */
    @Test
    public void theCurrentCameraFollowsTheRecorderAfterASwitch() {
        Context context = RuntimeEnvironment.getApplication();
        RecordModel model = new RecordModel();
        RecordPresenter presenter = new RecordPresenter(context, recordView(model, new ArrayList<>()));
        presenter.initVideoRecord(new VideoSurfaceView(context), 4_000_000, 30, 960, 544, true);
        assertEquals(1, presenter.getCurCamera());

        assertTrue(presenter.switchCamera());

        assertEquals(0, presenter.getCurCamera());
    }

    /** The record screen as the navigator opens it on a phone that has given its permissions. */
    private static RecordActivity openRecordScreen() {
        RunApp.setUpPhone();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        DraftNavigator.startVideoRecord(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return record;
    }

    @Test
    public void theRecordScreenOpensFromTheNavigatorOnAPhone() throws Exception {
        RecordActivity record = openRecordScreen();
        assertFalse(record.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // its expression button opens the list of the served effects
        record.findViewById(R.id.expression_btn_icon).performClick();
        assertTrue(RunApp.waitFor(() -> {
            Fragment list = record.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment");
            return list != null && list.isVisible() && list.requireView().getHeight() > 0
                    && ((ViewPager) list.requireView().findViewById(R.id.pager)).getAdapter().getCount() > 0;
        }));
    }

    /** A back press with the effect list open closes the list and leaves the screen open. */
    @Test
    public void aBackPressClosesTheOpenEffectList() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        RecordActivity record = openRecordScreen();
        record.findViewById(R.id.expression_btn_icon).performClick();
        assertTrue(RunApp.waitFor(() -> {
            Fragment list = record.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment");
            return list != null && list.isVisible();
        }));

        record.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(record.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment").isVisible());
        assertFalse(record.isFinishing());
    }

    /**
     * A tap on the round capture button starts a take that runs at the standard speed: a second
     * later about a second is recorded and the take goes on.
     */
    @Test
    public void aTapOnTheCaptureButtonRecordsAtTheStandardSpeed() throws Exception {
        RecordActivity record = openRecordScreen();

        // a tap on the middle of the button, taken once its animation has loaded
        View button = record.findViewById(R.id.button_capture_video);
        View area = (View) button.getParent();
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        RecordModel model = record.getRecordModel();
        assertTrue(RunApp.waitFor(() -> {
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            area.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            return model.mBreakPoints == 1; // the first take started
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        long recorded = model.mCaptureDuration;
        assertTrue(String.valueOf(recorded), recorded >= 500 && recorded <= 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(model.mCaptureDuration > recorded);
    }

    /**
     * An effect preload asked for by a list of ids alone (no single id) bears the progress the
     * effect list reports for its items.
     */
    @Test
    public void aPreloadOfAnIdListAloneBearsTheListsProgressReports() {
        Context context = RuntimeEnvironment.getApplication();
        ExpressionRecordPresenter presenter = new ExpressionRecordPresenter(null, new View(context));
        ExpressionRecord record = new ExpressionRecord(presenter, new PreloadComponent(null));
        RecordGameParam param = new RecordGameParam();
        param.materialId = -1;
        param.mArrayMaterialIds = new int[]{5};
        try {
            record.startExpression(param);

            record.updateItem(7, 0); // the item at position 0 of category 7 moved on
        } finally {
            presenter.onDestroy();
        }
    }

    /** Once an effect preload has ended, the next preload overlay can be closed again. */
    @Test
    public void theNextPreloadOverlayCanBeClosed() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ViewStub stub = new ViewStub(context, R.layout.record_preload_layout);
        parent.addView(stub);
        ExpressionRecordPresenter presenter = new ExpressionRecordPresenter(null, new View(context));
        PreloadComponent preload = new PreloadComponent(stub);
        preload.bind(presenter);
        RecordGameParam param = new RecordGameParam();
        param.materialId = 5;
        try {
            preload.start(param, null); // runs its progress to the end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            preload.show(1);
            assertTrue(parent.findViewById(R.id.img_close).isClickable());
        } finally {
            preload.unbind();
            presenter.onDestroy();
            RxJavaPlugins.reset();
        }
    }

    /** With a track picked, the clip choice of the music menu opens the clip panel on that track. */
    @Test
    public void theClipChoiceOfTheMusicMenuOpensTheClipPanel() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        RecordActivity record = openRecordScreen();
        RecordModel model = record.getRecordModel();
        assertTrue(RunApp.waitFor(() -> model.recordComponentManager.getComponent("MusicEntryComponent") != null));
        File track = new File(record.getCacheDir(), "track.mp3");
        Files.write(track.toPath(), new byte[]{1, 2, 3});
        MusicItem item = new MusicItem();
        item.id = 7;
        item.name = "Track";
        item.musicPath = track.getPath();
        model.musicInfo = item;
        model.mMusicPath = track.getPath();

        record.findViewById(R.id.layout_music_entry).performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        menu = (ViewGroup) menu.getChildAt(0);
        menu.getChildAt(0).performClick(); // the clip choice comes first
        shadowOf(Looper.getMainLooper()).idle();

        Fragment clip = record.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
        assertTrue(clip instanceof MusicClipComponent);
        assertTrue(clip.isAdded());
    }

    /** Once the record screen is ready, the shoot video entry of its home screen opens the recorder. */
    @Test
    public void theShootVideoEntryOfTheHomeScreenOpensTheRecorder() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        RecordActivity record = openRecordScreen();
        RecordModel model = record.getRecordModel();
        assertTrue(RunApp.waitFor(() -> model.recordComponentManager.isComponentsReady()
                && model.recordComponentManager.isRecordEnabled()));
        record.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecordHomeFragment(), "home").commitNow();

        record.findViewById(R.id.home_shoot_video).performClick();

        Intent next = shadowOf(record).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With the shadow off, the open button of the shadow dialog reports the shadow switched on and closes the dialog. */
    @Test
    public void theOpenButtonOfTheShadowDialogReportsTheShadowSwitchedOn() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        RecordActivity record = openRecordScreen();
        RecordModel model = record.getRecordModel();
        model.isShadow = false;
        List<Boolean> switches = new ArrayList<>();
        RecordShadowDialog dialog = new RecordShadowDialog(model, switches::add);
        dialog.show(record.getSupportFragmentManager(), "shadow");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.shadow_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true), switches);
        assertFalse(dialog.isAdded());
    }

    /** The clip preview of a 5 s take shows 5 s kept, and its finish button shows the record screen's finish button. */
    @Test
    public void theClipPreviewShowsTheKeptLengthAndItsFinishButtonShowsTheRecordScreensFinishButton() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the privacy portal was accepted at the first start
        RecordActivity record = openRecordScreen();
        RecordModel model = record.getRecordModel();
        model.mCaptureDuration = 5000;
        model.mClipDuration = 0;
        VideoPreviewInRecord preview = new VideoPreviewInRecord(model, model.recordComponentManager);
        preview.show(record.getSupportFragmentManager(), "clip");
        shadowOf(Looper.getMainLooper()).idle();

        String tips = ((TextView) preview.getDialog().findViewById(R.id.clip_tips)).getText().toString();
        assertTrue(tips, tips.endsWith("(已保留5.0s)"));
        preview.getDialog().findViewById(R.id.clip_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, record.findViewById(R.id.finish_record).getVisibility());
        assertFalse(preview.isAdded());
    }
}
