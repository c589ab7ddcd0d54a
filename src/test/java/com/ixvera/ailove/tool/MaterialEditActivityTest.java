package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.tool.NewToolMainFragmentTest;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.entity.GetVideoSourceResult;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.localvideoedit.MaterialPackLoader;
import com.ixvera.ailove.tool.localvideoedit.RequestHandle;
import com.ixvera.ailove.me.SettingActivityTest;
import com.ixvera.ailove.tool.localvideoedit.MaterialLocalVideoEditFragment;
import com.ixvera.ailove.tool.localvideoedit.widget.MaterialSubmitLayout;
import com.ixvera.ailove.tool.view.DownLoadSDKMaterialProgressBar;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.view.CommonShareDialog;
import com.ixvera.ailove.view.ShareDialog;
import com.ixvera.bi.videoeditor.ui.InputStringActivity;
import com.ixvera.bi.videoeditor.ui.VideoEditFragment;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.SelectChose;
import com.vi.basesdk.util.AppCacheFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * A material of the feed opens with its form; its texts pass the word check before the picture is made; the
 * result page shows the made picture, saves it and shares it.
 * A local template video of the feed fetches its pack from the server, opens the video editor and makes the video of the typed name,
 * whose result page downloads the wallpaper app and greys the share targets whose app is missing;
 * the local picture and GIF materials make their picture, which their result page shows.
 * On mobile data a server-made video's result page asks once before its download.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aListedWordIsRefusedAndOtherTextsMakeThePicture() throws Exception {
        RunApp.setUpPhone();
        Application app = RuntimeEnvironment.getApplication();
        ((BiApplication) app).initApp(); // the privacy portal was accepted at the first start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(app, MaterialEditActivity.class).putExtra("bi_item_id", "1002")).setup().get();
        List<EditText> fields = new ArrayList<>();
        assertTrue(RunApp.waitFor(() -> {
            fields.clear();
            collect(activity.findViewById(R.id.layout_forms), fields);
            return fields.size() == 2;
        }));
        View submit = ((MaterialFormLayout) activity.findViewById(R.id.layout_forms)).submitTv;
        assertTrue("the make button can be seen", submit.isShown() && submit.getWidth() > 0 && submit.getHeight() > 0);

        fields.get(0).setText("a banned word");
        fields.get(1).setText("hello");
        submit.performClick();
        assertTrue(RunApp.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("banned"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        fields.get(0).setText("happy day");
        submit.performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent made = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), made.getComponent().getClassName());

        // the result page shows the made picture, and 保存 saves it
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, made).setup().visible().get();
        SimpleDraweeView picture = page.findViewById(R.id.preview_pic_sdv);
        assertTrue(RunApp.waitFor(() -> picture.getHierarchy().hasImage()));
        page.findViewById(R.id.save_btn).performClick();
        assertTrue(RunApp.waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("已保存成功")));
        // a picture's result page offers no wallpaper, and its WeChat icon opens the picture's share
        assertFalse(page.findViewById(R.id.wallpaper_btn).isShown());
        page.findViewById(R.id.share_wx_iv).performClick();
        assertTrue(RunApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonShareDialog));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).isShown());
    }

    @Test
    public void anHtml5MaterialOpensItsPagePreviewAndItsEditorMakesThePage() throws Exception {
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("bi_item_id", "1010")).setup().get();
        assertTrue(RunApp.waitFor(() -> activity.findViewById(R.id.material_edit_iv) != null));
        View edit = activity.findViewById(R.id.material_edit_iv);

        // 编辑 opens the editor with the page's field, and 制作 makes the page
        edit.performClick();
        MaterialEditH5Activity editor = Robolectric.buildActivity(MaterialEditH5Activity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        List<EditText> fields = new ArrayList<>();
        assertTrue(RunApp.waitFor(() -> {
            fields.clear();
            collect(editor.getWindow().getDecorView(), fields);
            return fields.size() == 1;
        }));
        // an empty form is refused, with the server's message shown
        editor.onRightTextClick();
        assertTrue(RunApp.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("表单为空", texts(ShadowToast.getLatestToast().getView()));
        fields.get(0).setText("Lily");
        editor.onRightTextClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        assertTrue(shadowOf(editor).getNextStartedActivity().getStringExtra("ext_url").contains("/files/generated/1010_"));
    }

    @Test
    public void anHtml5ResultPageCanBePublished() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialEditH5ResultActivity.class)
                .putExtra("ext_url", "https://example.com/files/generated/1010_1.html");
        MaterialEditH5ResultActivity page = Robolectric.buildActivity(MaterialEditH5ResultActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 发布 can be tapped and opens the share dialog
        TextView publish = page.getRightTextView();
        assertTrue(publish.isEnabled());
        publish.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLocalTemplateVideoOfTheFeedOpensTheEditorAndMakesTheVideoOfTheTypedName() throws Exception {
        Intent result = makeFromTheFeed("Name video");
        assertTrue(new File(result.getStringExtra("ext_path")).length() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, result).setup().visible().get();
        assertTrue(page.findViewById(R.id.video_player).isShown());

        // 设为壁纸 with no wallpaper app installed opens the download of the server's wallpaper app
        page.findViewById(R.id.wallpaper_btn).performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        try (java.io.InputStream in = new java.net.URL(shadowOf(page).getNextStartedActivity().getDataString()).openStream()) {
            assertEquals("PK", new String(in.readAllBytes(), 0, 2, StandardCharsets.ISO_8859_1));
        }

        // 分享 lists WeChat with its icon grey while WeChat is missing and in its own colour once it is installed
        int[] look = new int[2];
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        for (int installed = 0; installed < 2; installed++) {
            if (installed == 1) {
                shadowOf(page.getPackageManager()).installPackage(app);
            }
            page.findViewById(R.id.share_btn).performClick();
            ImageView weChat = ShadowDialog.getLatestDialog().findViewById(R.id.weixin_friend_iv);
            look[installed] = ((GradientDrawable) weChat.getDrawable().getCurrent()).getColor().getDefaultColor();
        }
        assertTrue(Color.red(look[0]) == Color.green(look[0]) && Color.green(look[0]) == Color.blue(look[0]));
        assertNotEquals(look[0], look[1]);
    }

    /** The local picture and GIF materials of the feed make their picture, which their result page shows at its ratio with no button that it can't serve. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLocalPictureAndGifOfTheFeedShowTheirPictureOnTheResultPage() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the result page's ad strip needs the ad SDK
        for (String name : new String[]{"Heart picture", "Heart GIF"}) {
            Activity page = Robolectric.buildActivity(MaterialEditResultActivity.class, makeFromTheFeed(name)).setup().visible().get();
            assertTrue(((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.header_layout) instanceof MaterialImageResultFragment);
            ImageView shown = page.findViewById(R.id.imageView);
            assertTrue(RunApp.waitFor(() -> shown.getDrawable() != null && shown.getHeight() > 0));
            Drawable picture = shown.getDrawable();
            assertEquals(name.endsWith("GIF"), picture instanceof GifDrawable);
            assertEquals(shown.getWidth() * picture.getIntrinsicHeight() / picture.getIntrinsicWidth(), shown.getHeight(), 2);
            for (int id : new int[]{R.id.save_btn, R.id.share_btn, R.id.wallpaper_btn, R.id.share_wx_iv}) {
                assertFalse(page.findViewById(id).isShown());
            }
        }
    }

    /** A dubbed video's result page opened with no video says its data is invalid. */
    @Test
    public void aDubbedResultWithNoVideoSaysItsDataIsInvalid() throws Exception {
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp(); // the result page's ad strip needs the ad SDK
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.bi_id = "1002";
        item.bi_name = "Dubbing";
        MaterialEditResultActivity.startWithVideoPath(host, item, 0, null);
        Robolectric.buildActivity(MaterialEditResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RunApp.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("噢~获取了无效数据~~", texts(ShadowToast.getLatestToast().getView()));
    }

    /** A select field whose server choices include one with no text opens its list of choices. */
    @Test
    public void aSelectFieldWithAChoiceOfNoTextOpensItsChoices() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MaterialFormLayout form = new MaterialFormLayout(activity);
        activity.setContentView(form);
        MaterialFormItem field = new MaterialFormItem();
        field.type = "select";
        field.chose = new ArrayList<>();
        for (String text : new String[]{null, "Blue"}) {
            SelectChose choice = new SelectChose();
            choice.text = text;
            choice.value = "blue";
            field.chose.add(choice);
        }
        form.setupFormSimple("1", Collections.singletonList(field), "Make", 0);
        form.findViewById(R.id.select_row1_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** On mobile data a server-made video's result page asks once before loading it: continuing goes on with no second question. */
    @Test
    public void aServerVideoOnMobileDataAsksOnceBeforeItsDownload() throws Exception {
        RunApp.setUpPhone();
        Application app = RuntimeEnvironment.getApplication();
        ((BiApplication) app).initApp(); // the result page's ad strip needs the ad SDK
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MaterialVideoEditFragment.setPlayerMuted(false); // no answer given yet, as at a fresh start
        GetImageRsp made = new GetImageRsp();
        made.url = "http://files.example/files/generated/made.mp4";
        made.width = 360;
        made.height = 640;
        MaterialItem item = new MaterialItem();
        item.bi_id = "1005";
        item.bi_name = "Name video";
        Intent intent = new Intent(app, MaterialEditResultActivity.class).putExtra("ext_mode", 1)
                .putExtra("ext_img_rsp", made).putExtra("ext_material_item", item);
        Robolectric.buildActivity(MaterialEditResultActivity.class, intent).setup().visible();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());

        asked.findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.box_alert_dialog_ok_btn) != null).count());
    }

    /** The material's download bar fetches and unpacks the material's pack, then says it is done. */
    @Test
    public void theDownloadBarFetchesAndUnpacksTheMaterialsPack() throws Exception {
        RunApp.setUpPhone();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownLoadSDKMaterialProgressBar bar = new DownLoadSDKMaterialProgressBar(activity);
        MaterialItem item = new MaterialItem();
        item.bi_id = "1005";
        item.bi_video_resource = "http://files.example/files/packs/1005.zip";
        bar.setMaterialItem(item);
        boolean[] done = new boolean[2];
        bar.setLoadSDKMaterialCallbackListener(new DownLoadSDKMaterialProgressBar.ILoadSDKMaterialCallback() {
            @Override
            public void loadSDKMaterialComplete() {
                done[0] = true;
            }

            @Override
            public void loadSDKMaterialError() {
                done[1] = true;
            }
        });
        bar.prepareDownload();
        assertTrue(RunApp.waitFor(() -> done[0] || done[1]));
        assertTrue(done[0]);
    }

    /** Taps the feed's card of that name, makes it with the name "Lily" typed in its editor; returns the result page's intent. */
    private static Intent makeFromTheFeed(String name) throws Exception {
        RunApp.setUpPhone();
        SettingActivityTest.signIn("13812345678");
        FragmentActivity home = NewToolMainFragmentTest.home();
        RecyclerView grid = home.findViewById(R.id.tool_main_brv);
        assertTrue(RunApp.waitFor(() -> grid.getAdapter().getItemCount() > 13));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 8000);
        View card = find(grid, name);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        MaterialEditActivity activity = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        List<MaterialLocalVideoEditFragment> fragment = new ArrayList<>();
        assertTrue(RunApp.waitFor(() -> {
            activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MaterialLocalVideoEditFragment)
                    .forEach(f -> fragment.add((MaterialLocalVideoEditFragment) f));
            return !fragment.isEmpty();
        }));
        // a signed-in user's material opens with no word that its pack is missing
        shadowOf(Looper.getMainLooper()).idle();
        for (Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertFalse(texts(shown.getView()).contains(activity.getString(R.string.str_sdk_zip_no_exist)));
        }
        View submit = ((MaterialSubmitLayout) fragment.get(0).getView().findViewById(R.id.submit_btn)).submitView;

        // the first tap downloads the template pack the server links and opens the editor with its name field
        submit.performClick();
        FragmentManager editors = fragment.get(0).getChildFragmentManager();
        assertTrue(RunApp.waitFor(() -> editors.findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment));
        editors.findFragmentByTag("tag_video_fragment").getView().findViewById(R.id.value_et).performClick();
        Intent typing = shadowOf(activity).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(InputStringActivity.class, typing).setup().get();
        ((EditText) input.findViewById(R.id.etValue)).setText("Lily");
        input.findViewById(R.id.btnOk).performClick();
        shadowOf(activity).receiveResult(typing, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        File effect = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT), "effect0.ofeffect");
        assertTrue(new String(Files.readAllBytes(effect.toPath()), StandardCharsets.UTF_8).contains("\"content\":\"Lily\""));

        // the second tap makes the result and opens the result page
        submit.performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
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
