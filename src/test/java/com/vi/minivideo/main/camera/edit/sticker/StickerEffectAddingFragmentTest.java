package com.vi.minivideo.main.camera.edit.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.Display;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EditActivity;
import com.vi.minivideo.main.camera.edit.EditActivityTest;
import com.vi.minivideo.opt.RecordPrivate;
import com.vi.minivideo.widget.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.navigation.DraftNavigator;

/**
 * Stickers: in the editor the sticker button opens the sticker panel; picking an emoji saves
 * it as a picture in the draft's sticker folder and puts it on the video, as typed text does; next
 * then exports the video with the stickers' effect.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerEffectAddingFragmentTest {

    private static <T> T find(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's picture is drawn as a phone draws it
    public void pickedEmojiAndTypedTextBecomeStickersThatNextExports() throws Exception {
        // a phone with room on its disks, whose privacy portal was accepted long before
        RunApp.setUpPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        DraftDao dao = new DraftDao();
        RecordPrivate record = dao.getRecord(EditActivityTest.makeDraft(dao));
        Activity recordScreen = Robolectric.buildActivity(Activity.class).setup().get();
        DraftNavigator.openEdit(recordScreen, 3, 0);
        Intent intent = shadowOf(recordScreen).getNextStartedActivity();
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup().visible();
        EditActivity edit = editor.get();

        // taps closer than the double-tap interval to the clock's start are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerEffectAddingFragment panel = find(edit.getSupportFragmentManager().getFragments(),
                StickerEffectAddingFragment.class);
        assertNotNull(panel);
        StickerGridFragment<?> emojiGrid = (StickerGridFragment<?>) panel.getChildFragmentManager().getFragments().get(1);
        GridView grid = emojiGrid.getView().findViewById(R.id.sticker_grid_view);
        grid.performItemClick(null, 0, 0);

        StickerView stickers = (StickerView) edit.getSupportFragmentManager().findFragmentByTag("sticker_operate").getView();
        assertTrue(RunApp.waitFor(() -> stickers.getStickerCount() == 1));
        File emoji = new File(record.mSaveVideoPath + "/sticker/emoji_" + R.drawable.emoji_01 + ".png");
        assertTrue(emoji.length() > 0);

        // text, typed while the keyboard covers the lower half of the window; closing it commits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.text).performClick();
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        shadowOf(display).setHeight(height / 2);
        edit.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = edit.findViewById(R.id.sticker_text);
        field.setText("海边 Sunset");
        shadowOf(display).setHeight(height);
        edit.getWindow().getDecorView().requestLayout();
        assertTrue(RunApp.waitFor(() -> stickers.getStickerCount() == 2));
        File[] texts = new File(record.mSaveVideoPath + "/sticker").listFiles((dir, name) -> name.startsWith("text_"));
        // the text's picture: the words in their colour on an opaque background of another colour
        Bitmap text = BitmapFactory.decodeFile(texts[0].getPath());
        int background = text.getPixel(0, 0);
        assertEquals(255, Color.alpha(background));
        assertNotEquals(field.getCurrentTextColor(), background);
        int[] pixels = new int[text.getWidth() * text.getHeight()];
        text.getPixels(pixels, 0, text.getWidth(), 0, 0, text.getWidth(), text.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == field.getCurrentTextColor()));

        // next exports the video with the sticker and opens the result on it
        EditActivityTest.nextExports(edit);
        editor.pause().stop().destroy();
    }
}
