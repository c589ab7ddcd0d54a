package com.vi.minivideo.main.camera.edit.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextEffectAddingFragmentTest {

    /** Text reopened in the accent style keeps its filled text under the outline once the style previews are drawn. */
    @Test
    public void reopenedAccentTextKeepsItsFill() {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextEffectAddingFragment fragment = new TextEffectAddingFragment();
        fragment.setOnAddingEffectListener(new EffectAddingBaseFragment.OnAddingEffectListener() {
            @Override public void onSelectedEffect(EffectAddingBaseFragment f, Object object) {}
            @Override public void onDismiss(EffectAddingBaseFragment f) {}
            @Override public void onAddingViewShown(EffectAddingBaseFragment f) {}
        });
        TextStickerData text = new TextStickerData();
        text.text = "hello";
        text.colorStyle = 4;
        text.textStyle = TextStickerData.TEXT_STYLE_ACCENT;
        fragment.applyEffectData(text);
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.stroke_sticker_text).getVisibility());
    }
}
