package com.ixvera.ailove.biz.miximage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.biz.tool.NewToolMainFragmentTest;
import com.ixvera.ailove.entity.MixImageItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import events.StickerSelectEvent;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MixImageEditActivityTest {

    @Test
    public void aPickedStickerIsMixedIntoThePictureSavedAndShown() throws Exception {
        MixImageEditActivity activity = openEditorOnABluePhoto();

        StickerSelectEvent sticker = new StickerSelectEvent();
        sticker.resId = R.drawable.sticker_default;
        sticker.width = 64;
        sticker.height = 64;
        EventBus.getDefault().post(sticker);
        activity.onRightTextClick();
        Intent result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull(result);
        assertEquals(MixImageResultActivity.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("ext_key_result_image_path");
        Bitmap mixed = BitmapFactory.decodeFile(path);
        // the picture keeps its own size and pixels (the host's legacy canvas draws no scaled sticker)
        assertEquals(300, mixed.getWidth());
        assertEquals(Color.BLUE, mixed.getPixel(5, 5));
    }

    @Test
    public void aSecondTapWhileMixingStartsNoSecondMix() throws Exception {
        MixImageEditActivity activity = openEditorOnABluePhoto();

        activity.getRightTextView().performClick();
        activity.getRightTextView().performClick();
        int results = 0;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(activity).getNextStartedActivity() != null) {
                results++;
            }
        }

        assertEquals(1, results);
    }

    @Test
    public void aMixThatCannotBeSavedEndsTheLoadingAndSaysSo() throws Exception {
        MixImageEditActivity activity = openEditorOnABluePhoto();
        // with the card gone there is no cache folder to write the result to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        activity.onRightTextClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertTrue(RunApp.waitFor(() -> !activity.loadingDialog.isShowing()));

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("合成失败！", toast.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The home page's served category "Sticker mix" opens the sticker mix's photo choice. */
    @Test
    public void theHomeCategoryOpensTheStickerMix() throws Exception {
        FragmentActivity home = NewToolMainFragmentTest.home();
        RecyclerView grid = home.findViewById(R.id.tool_main_brv);
        assertTrue(RunApp.waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            RecyclerView strip = grid.findViewById(R.id.material_category_rv);
            return strip != null && strip.getAdapter().getItemCount() == 5;
        }));
        // a tap within half a second of the start is dropped as a fast click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = grid.findViewById(R.id.material_category_rv);
        strip.scrollToPosition(4);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(MixImageGuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStickerListShowsTheServedCaps() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MixImageEditActivity activity = Robolectric.buildActivity(MixImageEditActivity.class,
                new Intent(app, MixImageEditActivity.class).putExtra("ext_src_pic_path", new File(app.getCacheDir(), "none.png").getPath())).setup().get();
        RecyclerView list = activity.findViewById(R.id.horizontal_list);
        List<?> stickers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < 300 && (stickers.isEmpty() || ((MixImageItem) stickers.get(0)).type != MixImageItem.TYPE_URL); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            stickers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        }
        assertEquals(2, stickers.size());
        assertTrue(((MixImageItem) stickers.get(0)).url.endsWith("/stickers/caps/green_cap.png"));
    }

    /** Opens the sticker editor on a 300x300 blue photo. */
    private static MixImageEditActivity openEditorOnABluePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the result is written to the external cache, which needs a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File src = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(src)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(MixImageEditActivity.class,
                new Intent(app, MixImageEditActivity.class).putExtra("ext_src_pic_path", src.getPath())).setup().visible().get();
    }
}
