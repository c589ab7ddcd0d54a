package com.ixvera.bi.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.lrc.LyricUtils;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.VideoInputBean;
import com.ixvera.bi.videoeditor.pojo.VideoOutputBean;
import com.ixvera.bi.videoeditor.record.CountdownFragment;
import com.ixvera.bi.videoeditor.ui.BaseVideoPreviewFragment;
import com.ixvera.bi.videoeditor.ui.InputStringActivity;
import com.ixvera.bi.videoeditor.ui.UserInputFragment;
import com.ixvera.bi.videoeditor.util.OrangeFilterUtil;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.Size2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A template pack: one text input whose words go into the effect file's "content" fields. */
    private VideoEditOptions options(File pack) throws Exception {
        FileUtils2.writeFile(new File(pack, "effect0.ofeffect").getPath(),
                "{\"version\":\"1.0\",\"duration\":3000,\"text\":{\"content\":\"HELLO\"}}");
        new File(pack, "bg.mp4").createNewFile();
        InputBean.Key key = new InputBean.Key();
        key.key = "content";
        InputBean text = new InputBean();
        text.type = InputBean.TYPE_STRING;
        text.title = "name";
        text.path = "effect0.ofeffect";
        text.keys = new ArrayList<>(Collections.singletonList(key));
        VideoEditOptions options = new VideoEditOptions();
        options.inputResourcePath = pack.getPath() + File.separator;
        options.fontResourcePath = tmp.newFolder("fonts").getPath();
        options.outputVideoPath = tmp.newFolder("out").getPath() + File.separator;
        options.inputBeanList = new ArrayList<>(Collections.singletonList(text));
        options.videoInputBean = new VideoInputBean();
        options.videoInputBean.videoPath = "bg.mp4";
        options.videoInputBean.videoEffect = "effect0.ofeffect";
        options.videoOutputBean = new VideoOutputBean();
        return options;
    }

    @Test
    public void typedTextIsWrittenIntoTheTemplateEffect() throws Exception {
        File pack = tmp.newFolder("pack");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Fragment editor = VideoEditorApi.createEditFragment(activity, options(pack));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        ShadowLooper.idleMainLooper();

        UserInputFragment inputs = (UserInputFragment) editor.getChildFragmentManager().findFragmentByTag("user_input_fragment");
        View textRow = ((ViewGroup) inputs.requireView()).getChildAt(0);
        textRow.findViewById(R.id.value_et).performClick();

        ShadowActivity.IntentForResult editText = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InputStringActivity.class.getName(), editText.intent.getComponent().getClassName());
        Intent typed = new Intent().putExtra("CONTENT", "WORLD");
        shadowOf(activity).receiveResult(editText.intent, Activity.RESULT_OK, typed);
        ShadowLooper.idleMainLooper();

        JSONObject effect = new JSONObject(FileUtils2.readFile(new File(pack, "effect0.ofeffect").getPath()));
        assertEquals("WORLD", effect.getJSONObject("text").getString("content"));
    }

    @Test
    public void packWithoutFilesIsRejected() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoEditOptions options = options(tmp.newFolder("pack"));
        options.inputResourcePath = tmp.newFolder("empty").getPath();
        try {
            VideoEditorApi.createEditFragment(activity, options);
            fail();
        } catch (VideoEditException e) {
            assertTrue(e.getUiTips().endsWith("(3)"));
        }
        options.videoInputBean.videoEffect = null;
        try {
            VideoEditorApi.createEditFragment(activity, options);
            fail();
        } catch (VideoEditException e) {
            assertEquals(activity.getString(R.string.video_editor_params_error7), e.getUiTips());
        }
    }

    @Test
    public void lyricUrlWithoutPathGivesNoLyric() {
        String[] got = {null};
        LyricUtils.getInstance().downloadLyric("http://lyric.example.com", path -> got[0] = path);
        assertEquals("", got[0]);
    }

    @Test
    public void theLastLineOfALineLyricDoesNotEndBeforeItStarts() throws Exception {
        File lyric = tmp.newFile("song.lrc");
        FileUtils2.writeFile(lyric.getPath(),
                "[roll-type:1]\n[ori:start]\n[00:01.00]hello\n[00:03.00]world\n[00:05.00]\n[ori:end]\n");
        JSONArray rows = new JSONArray(OrangeFilterUtil.parseLyricContent(lyric.getPath(), 0, 0));

        assertEquals(3000, rows.getJSONObject(1).getLong("start"));
        assertEquals(5000, rows.getJSONObject(1).getLong("end"));
        assertEquals(5000, rows.getJSONObject(2).getLong("start"));
        assertEquals(5000, rows.getJSONObject(2).getLong("end"));
    }

    @Test
    public void aWidePreviewContainerKeepsItsWidthAndHeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseVideoPreviewFragment preview = new BaseVideoPreviewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        preview.setVideoSize(new Pair<>(new Size2(320, 180), new Size2(320, 180)));

        ViewGroup.LayoutParams params = preview.getView().getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(180, params.height);
    }

    @Test
    public void aZeroCountdownStartsRecordingAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] counted = {false};
        CountdownFragment countdown = CountdownFragment.newInstance(0).setCountDownListener(new CountdownFragment.CountDownListener() {
            @Override
            public void onCountDown() {
                counted[0] = true;
            }

            @Override
            public void onRestoreUI() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, countdown).commitNow();
        ShadowLooper.idleMainLooper();
        assertTrue(counted[0]);
    }
}
