package com.vi.minivideo.main.camera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.alrabex.api.config.ResolutionType;
import com.alrabex.api.videorecord.NewVideoRecord;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.record.RecordResultActivity;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.camera.component.WebIcon;
import com.vi.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.vi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.vi.minivideo.util.CacheDirUtil;
import com.vi.basesdk.util.FileUtil3;
import com.vi.minivideo.main.camera.component.DynamicBaseComponent;
import com.vi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.vi.minivideo.main.camera.edit.uiconfig.DynamicUiConfigParser;
import com.vi.minivideo.expose.export.ExportService;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.opt.RecordPrivate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.navigation.DraftNavigator;
import yang.brickfw.BrickRecyclerView;

/**
 * The local-video screen hands its draft to the editor; "next" there exports the video of
 * that draft with the watermark on through the export service and opens the result screen on the
 * exported file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /** A draft with a three-second clip of the camera recorder, made current, as the record and local-video screens leave it. */
    public static long makeDraft(DraftDao dao) throws IOException {
        long id = dao.insertDraft();
        RecordPrivate record = dao.getRecord(id);
        record.mSaveVideoPath = dao.getVideoDir(id);
        record.mSaveVideoFileName = "clip";
        record.src = new File(record.mSaveVideoPath, "clip.mp4").getPath();
        NewVideoRecord recorder = new NewVideoRecord(RuntimeEnvironment.getApplication(), null, ResolutionType.R720P);
        recorder.setOutputPath(record.src);
        recorder.startRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.stopRecord();
        dao.updateRecord(id, record);
        CameraModel.getInstance().setDraftId(id);
        return id;
    }

    /** The draft made on a phone whose privacy portal was accepted long before a video is edited. */
    private static long makeDraftOnAStartedPhone(DraftDao dao) throws IOException {
        RunApp.setUpPhone();
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        return makeDraft(dao);
    }

    /** The editor as the local-video screen opens it on the draft. */
    private static ActivityController<EditActivity> openEditor() {
        Activity localVideoScreen = Robolectric.buildActivity(Activity.class).setup().get();
        DraftNavigator.open(localVideoScreen, 1, 0);
        return Robolectric.buildActivity(EditActivity.class, shadowOf(localVideoScreen).getNextStartedActivity()).setup().visible();
    }

    /** The editor as the draft box opens it on a kept draft, by its folder. */
    private static ActivityController<EditActivity> reopen(DraftDao dao, long id) {
        Activity draftBox = Robolectric.buildActivity(Activity.class).setup().get();
        DraftNavigator.toEditPage(draftBox, 2, dao.getDraftPath(id));
        return Robolectric.buildActivity(EditActivity.class, shadowOf(draftBox).getNextStartedActivity()).setup().visible();
    }

    @Test
    public void nextExportsTheDraftAndShowsTheResult() throws Exception {
        DraftDao dao = new DraftDao();
        long id = makeDraftOnAStartedPhone(dao);
        EditActivity edit = openEditor().get();

        Intent result = nextExports(edit);
        assertEquals(1, dao.getEditPrivate(id).watermark);
        // the result screen shows the exported video in its player
        RecordResultActivity shown = Robolectric.buildActivity(RecordResultActivity.class, result).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.findViewById(R.id.video_player).getHeight() > 0);
    }

    /** The result screen opened with no video closes again, without a crash. */
    @Test
    public void theResultScreenWithNoVideoCloses() {
        RunApp.setUpPhone();
        ActivityController<RecordResultActivity> result = Robolectric.buildActivity(RecordResultActivity.class).setup();
        assertTrue(result.get().isFinishing());
        result.pause().stop().destroy();
    }

    /** A kept draft, reopened from the draft box by its folder, opens in the editor on that draft. */
    @Test
    public void aKeptDraftOpensInTheEditor() throws Exception {
        DraftDao dao = new DraftDao();
        long id = makeDraftOnAStartedPhone(dao);
        // kept from the record screen: its one segment
        RecordPrivate record = dao.getRecord(id);
        record.mBreakPoints = 1;
        java.nio.file.Files.copy(new File(record.src).toPath(), new File(record.mSaveVideoPath, "clip_1.mp4").toPath());
        dao.updateRecord(id, record);
        CameraModel.getInstance().setDraftId(-1L); // another take was started since

        ActivityController<EditActivity> editor = reopen(dao, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(editor.get().isFinishing());
        assertEquals(id, CameraModel.getInstance().getDraftId());
        editor.pause().stop().destroy();
    }

    @Test
    public void aServedEffectsWebIconOpensItsPageWhoseAnswerIsCopiedIntoTheEffect() throws Exception {
        RunApp.setUpPhone();
        BaseActivity editor = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GlobalResourceManager.getInstance().reset(); // as the editor does at start
        // the served effect whose UI template carries a web component, unpacked as the editor unpacks it
        File fx = new File(editor.getCacheDir(), "fx");
        FileUtil3.unzip("stubs/stubserver/data/effects/magic/1_Web/name_card.zip", fx.getPath());
        LocalEffectItem effect = new LocalEffectItem();
        effect.unzipPath = fx.getPath();
        effect.effectPath = new File(fx, "name_card/name_card.ofeffect").getPath();
        effect.uiConfigPath = new File(fx, "name_card/uiinfo.conf").getPath();
        DynamicUiConfigParser parser = new DynamicUiConfigParser();
        LuaLinearLayoutPanel tools = new LuaLinearLayoutPanel(editor);
        parser.setContext(editor);
        parser.setRootPanel(new FrameLayout(editor));
        parser.setLeftPanel(new LuaLinearLayoutPanel(editor));
        parser.setToolsPanel(tools);
        editor.setContentView(tools);
        File copied = new File(fx, "name_card/name.txt");
        List<Boolean> reloads = new ArrayList<>(); // whether the answer was in the effect at each reload
        parser.parseUiConfig(effect, (DynamicBaseComponent.OnConfigCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DynamicBaseComponent.OnConfigCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onChangeWebResourceFile")) {
                        reloads.add(copied.isFile());
                    }
                    return null;
                }));
        assertTrue(RunApp.waitFor(() -> tools.getChildCount() > 0));
        ((WebIcon) tools.getChildAt(0)).iconView.performClick();

        Intent page = shadowOf(editor).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0); // as the phone hands it to the page
        CmdDataWebViewActivity web = Robolectric.buildActivity(CmdDataWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.wv_logo_edit);
        assertEquals("https://h5.example/effect/name.html", shadowOf(webView).getLastLoadedUrl());

        ((CmdDataWebViewActivity.CmdDataJsBridge) shadowOf(webView).getJavascriptInterface("LogoAction"))
                .invoke("setWebData", "text_UTF8/txt", "小明");
        assertTrue(RunApp.waitFor(() -> !reloads.isEmpty()));
        assertTrue(web.isFinishing());
        assertEquals("小明", new String(java.nio.file.Files.readAllBytes(copied.toPath()), "UTF-8"));
        assertEquals(List.of(true), reloads); // the effect is reloaded once the answer is in it
    }

    /** The effects panel, its "Effects" entrance, then the served effects' list. */
    private static BrickRecyclerView openEffectList(EditActivity edit) throws InterruptedException {
        edit.findViewById(R.id.effect).performClick();
        BrickRecyclerView entrances = edit.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.brick);
        assertTrue(RunApp.waitFor(() -> entrances.getChildCount() > 0));
        entrances.getChildAt(0).performClick();
        assertTrue(RunApp.waitFor(() -> edit.findViewById(R.id.brush_recyclerview) != null
                && ((BrickRecyclerView) edit.findViewById(R.id.brush_recyclerview)).getChildCount() > 0));
        return edit.findViewById(R.id.brush_recyclerview);
    }

    /**
     * The effects panel lists the served effects; a tapped one is downloaded into the effect cache and
     * unpacked, and a press on the video puts it in the draft with its pack's mark colour; next exports
     * the video, and the draft reopens with both effects over their time ranges.
     */
    @Test
    public void aTappedServedEffectIsDownloadedAppliedAndExported() throws Exception {
        DraftDao dao = new DraftDao();
        long id = makeDraftOnAStartedPhone(dao);
        EditActivity edit = openEditor().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // effects, its "Effects" entrance, then the first served effect
        BrickRecyclerView effects = openEffectList(edit);
        for (int i = 0; i < 2; i++) {
            LocalEffectItem effect = (LocalEffectItem) effects.getCompletedBrickInfoList().get(i).getExtra();
            effects.getChildAt(i).performClick();
            assertTrue(RunApp.waitFor(() -> effect.state == 5 && effect.signColor != 0));
            File unpacked = new File(CacheDirUtil.getEffectCacheDir(), effect.info.id + "/" + effect.info.md5);
            assertTrue(effect.effectPath.startsWith(unpacked.getPath()) && new File(effect.effectPath).isFile());

            // held on the video for half a second
            View video = edit.findViewById(R.id.edit_touch_area);
            long down = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            video.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
            RecoverEffectSession applied = dao.getEditPrivate(id).mAddedEffects.get(i);
            assertEquals(effect.info.id, applied.mEffectInfoId);
            assertEquals(effect.effectPath, applied.effectPath);
            assertEquals(effect.signColor, applied.signColor);
            assertTrue(applied.mEndPoint > applied.mStartPoint);
        }
        List<RecoverEffectSession> added = new ArrayList<>(dao.getEditPrivate(id).mAddedEffects);
        assertNotEquals(added.get(0).signColor, added.get(1).signColor);
        edit.findViewById(R.id.icon_confirm).performClick();
        nextExports(edit);

        // the draft reopened: its effect session holds both effects, each over its time range
        EditActivity reopened = reopen(dao, id).get();
        JSONArray session = new JSONArray(reopened.getPreview().getVideoFilterWrapper().getFilterConfigJson());
        for (RecoverEffectSession applied : added) {
            JSONObject conf = null;
            for (int i = 0; i < session.length(); i++) {
                if (session.getJSONObject(i).getInt("id") == applied.mEffectApplyId) conf = session.getJSONObject(i).getJSONObject("conf");
            }
            assertEquals(applied.effectPath, conf.getJSONObject("8").getString("effectPath"));
            assertEquals(applied.mStartPoint, conf.getJSONArray("64").getInt(0));
            assertEquals(applied.mEndPoint, conf.getJSONArray("64").getInt(1));
        }
    }

    /** A press on the video that the system cancels (a dialog takes the window) still puts its effect in the draft. */
    @Test
    public void aCancelledPressStillPutsItsEffectInTheDraft() throws Exception {
        DraftDao dao = new DraftDao();
        long id = makeDraftOnAStartedPhone(dao);
        ActivityController<EditActivity> editor = openEditor();
        EditActivity edit = editor.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BrickRecyclerView effects = openEffectList(edit);
        LocalEffectItem effect = (LocalEffectItem) effects.getCompletedBrickInfoList().get(0).getExtra();
        effects.getChildAt(0).performClick();
        assertTrue(RunApp.waitFor(() -> effect.state == 5));

        View video = edit.findViewById(R.id.edit_touch_area);
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        video.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 100, 100, 0));
        assertEquals(1, dao.getEditPrivate(id).mAddedEffects.size());
        assertEquals(effect.info.id, dao.getEditPrivate(id).mAddedEffects.get(0).mEffectInfoId);
        editor.pause().stop().destroy();
    }

    /** The draft's cover frames are on the effects panel's seek bar once the editor has opened. */
    @Test
    public void theEffectsSeekBarShowsTheDraftsCoverFramesOnceTheEditorOpens() throws Exception {
        DraftDao dao = new DraftDao();
        long id = makeDraftOnAStartedPhone(dao);
        File covers = new File(dao.getVideoCoverPath(id));
        covers.mkdirs();
        for (int i = 0; i < 3; i++) {
            java.nio.file.Files.write(new File(covers, "cover_" + i + ".jpg").toPath(), new byte[]{1});
        }
        ActivityController<EditActivity> editor = openEditor();

        View seekBar = editor.get().getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.edit_progress);
        assertTrue(((android.view.ViewGroup) seekBar.findViewById(R.id.canvas)).getChildCount() > 0);
        editor.pause().stop().destroy();
    }

    /** Next in the editor exports the video (the export service run as the system runs it) and opens the result on it. */
    public static Intent nextExports(EditActivity edit) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.btn_next).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RunApp.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Robolectric.buildService(ExportService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(RunApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("video_path")).isFile());
        return result;
    }
}
