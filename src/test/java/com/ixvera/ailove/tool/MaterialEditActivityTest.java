package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.tool.NewToolMainFragment;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.localvideoedit.MaterialPackLoader;
import com.ixvera.ailove.tool.localvideoedit.RequestHandle;
import com.ixvera.ailove.me.SettingActivityTest;
import com.ixvera.ailove.tool.localvideoedit.MaterialLocalVideoEditFragment;
import com.ixvera.ailove.tool.localvideoedit.widget.MaterialSubmitLayout;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.view.CommonShareDialog;
import com.ixvera.bi.videoeditor.ui.InputStringActivity;
import com.ixvera.bi.videoeditor.ui.VideoEditFragment;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Job 3: a material of the feed opens with its form; its texts pass the word check before the picture is made,
 * and the picture's result page shares it.
 * Job 4: a local template video of the feed fetches its pack from the server, opens the video editor and makes the video of the typed name.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aListedWordIsRefusedAndOtherTextsMakeThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(app, MaterialEditActivity.class).putExtra("bi_item_id", "1002")).setup().get();
        List<EditText> fields = new ArrayList<>();
        waitFor(() -> {
            fields.clear();
            collect(activity.findViewById(R.id.layout_forms), fields);
            return fields.size() == 2;
        });
        View submit = ((MaterialFormLayout) activity.findViewById(R.id.layout_forms)).submitTv;
        assertTrue("the make button can be seen", submit.isShown() && submit.getWidth() > 0 && submit.getHeight() > 0);

        fields.get(0).setText("a banned word");
        fields.get(1).setText("hello");
        submit.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("banned"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        fields.get(0).setText("happy day");
        submit.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent made = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), made.getComponent().getClassName());

        // the picture's result page offers no wallpaper, and its WeChat icon opens the picture's share
        ((BiApplication) app).initApp(); // as after the privacy portal: the result page's ad strip needs the ad SDK
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, made).setup().visible().get();
        assertFalse(page.findViewById(R.id.wallpaper_btn).isShown());
        // the made picture in Fresco's disk cache, as its loading leaves it (its native decoding is not on this host)
        String url = ((GetImageRsp) made.getSerializableExtra("ext_img_rsp")).url;
        try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = picture.body().bytes();
            ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(url), null), out -> out.write(bytes));
        }
        page.findViewById(R.id.share_wx_iv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).isShown());
    }

    @Test
    public void theFormShowsItsTextFieldAndPhotoSlot() throws Exception {
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("bi_item_id", "1001")).setup().get();
        MaterialFormLayout form = activity.findViewById(R.id.layout_forms);
        waitFor(() -> form.findViewById(R.id.icon_sdv) != null && form.findViewById(R.id.icon_sdv).getHeight() > 0);
        View field = form.findViewById(R.id.value_et);
        View slot = form.findViewById(R.id.icon_sdv);
        assertTrue("the text field can be seen", field.isShown() && field.getWidth() > 0 && field.getHeight() > 20);
        assertTrue("the photo slot can be seen", slot.isShown() && slot.getWidth() > 20 && slot.getHeight() > 20);
    }

    @Test
    public void anHtml5MaterialOpensItsPagePreview() {
        MaterialItem item = new MaterialItem();
        item.bi_id = "9001";
        item.bi_name = "Web card";
        item.bi_cate_type = "html5";
        item.bi_preview_h5url = "https://cdn.app.example/card.html";
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("bi_item_detail", item)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = activity.findViewById(R.id.material_edit_iv);
        assertTrue("the page's edit entry can be seen", edit.isShown() && edit.getWidth() > 0 && edit.getHeight() > 0);
    }

    @Test
    public void aVideoMaterialMakesAVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(app, MaterialEditActivity.class).putExtra("bi_item_id", "1003")).setup().visible().get();
        List<EditText> fields = new ArrayList<>();
        waitFor(() -> {
            fields.clear();
            collect(activity.findViewById(R.id.layout_forms), fields);
            return fields.size() == 1;
        });
        fields.get(0).setText("good morning");
        ((MaterialFormLayout) activity.findViewById(R.id.layout_forms)).submitTv.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        GetImageRsp made = (GetImageRsp) shadowOf(activity).getNextStartedActivity().getSerializableExtra("ext_img_rsp");
        try (java.io.InputStream in = new java.net.URL(made.url).openStream()) {
            assertEquals("ftyp", new String(in.readAllBytes(), 4, 4, StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void aLockedMaterialsPackIsRefusedToAUserWhoHasNotBoughtIt() throws Exception {
        SettingActivityTest.signIn("13812345678");
        List<Object> free = new ArrayList<>();
        List<Object> locked = new ArrayList<>();
        // as the local video fragment asks for a material's pack link
        RequestHandle one = new RequestHandle();
        RequestHandle other = new RequestHandle();
        MaterialPackLoader.fetchVideoSource("1005", UserModel.getUserUid(), one).doOnSubscribe(one::setDisposable).subscribe(free::add, free::add);
        MaterialPackLoader.fetchVideoSource("1011", UserModel.getUserUid(), other).doOnSubscribe(other::setDisposable).subscribe(locked::add, locked::add);
        assertTrue(RunApp.waitFor(() -> !free.isEmpty() && !locked.isEmpty()));
        assertTrue(((GetVideoSourceResult) free.get(0)).video_source.contains("/packs/1005.zip"));
        assertTrue(locked.get(0) instanceof Throwable);
    }

    @Test
    public void aLocalTemplateVideoOfTheFeedOpensTheEditorAndMakesTheVideoOfTheTypedName() throws Exception {
        RunApp.setUpPhone();
        SettingActivityTest.signIn("13812345678");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewToolMainFragment feed = new NewToolMainFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView grid = feed.getView().findViewById(R.id.tool_main_brv);
        waitFor(() -> grid.getAdapter().getItemCount() > 11);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 6000);
        View card = find(grid, "Name video");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        List<MaterialLocalVideoEditFragment> fragment = new ArrayList<>();
        waitFor(() -> {
            activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MaterialLocalVideoEditFragment)
                    .forEach(f -> fragment.add((MaterialLocalVideoEditFragment) f));
            return !fragment.isEmpty();
        });
        View submit = ((MaterialSubmitLayout) fragment.get(0).getView().findViewById(R.id.submit_btn)).submitView;

        // the first tap downloads the template pack the server links and opens the editor with its name field
        submit.performClick();
        FragmentManager editors = fragment.get(0).getChildFragmentManager();
        waitFor(() -> editors.findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
        editors.findFragmentByTag("tag_video_fragment").getView().findViewById(R.id.value_et).performClick();
        Intent typing = shadowOf(activity).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(InputStringActivity.class, typing).setup().get();
        ((EditText) input.findViewById(R.id.etValue)).setText("Lily");
        input.findViewById(R.id.btnOk).performClick();
        shadowOf(activity).receiveResult(typing, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        File effect = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT), "effect0.ofeffect");
        assertTrue(new String(Files.readAllBytes(effect.toPath()), StandardCharsets.UTF_8).contains("\"content\":\"Lily\""));

        // the second tap makes the video, and the result page plays it
        submit.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("ext_path")).length() > 0);
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, result).setup().visible().get();
        assertTrue(page.findViewById(R.id.video_player).isShown());
    }

    private static View find(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? view : null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void collect(View view, List<EditText> into) {
        if (view instanceof EditText && view.getTag(R.id.material_form_item) != null) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
