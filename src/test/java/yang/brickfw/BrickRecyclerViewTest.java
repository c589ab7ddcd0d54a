package yang.brickfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vi.minivideo.main.camera.edit.VideoEffectBrushFragment;
import com.vi.minivideo.main.camera.edit.VideoEffectEditFragment;
import com.vi.minivideo.main.camera.edit.item.EntranceItemView;
import com.vi.minivideo.main.camera.edit.item.MagicItemView;
import com.vi.minivideo.main.camera.edit.model.EffectItem;
import com.vi.minivideo.main.camera.edit.model.EntranceItem;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The brick lists of the edit screen as BrickInitializer registers them: the entrance strip and the
 * effect panel build their items with the registered builders and wire their clicks to the fragment
 * whose class has a binder; another owner gets no wiring, and a type without a builder is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BrickRecyclerViewTest {

    private View firstBrick(BrickRecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 300);
        return view.getChildAt(0);
    }

    @Test
    public void editBricksComeFromTheRegistry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrickRecyclerView strip = new BrickRecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setEventHandler(new VideoEffectEditFragment());
        EntranceItem music = EntranceItem.createDefaultMusicItem();
        strip.setSingleTypeData("entranceItem", Collections.singletonList(music));
        EntranceItemView entrance = (EntranceItemView) firstBrick(strip);
        assertEquals(music, entrance.getItem());
        assertTrue(entrance.hasOnClickListeners());

        BrickRecyclerView panel = new BrickRecyclerView(activity);
        panel.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        panel.setEventHandler(new VideoEffectBrushFragment());
        LocalEffectItem effect = new LocalEffectItem();
        effect.info = new EffectItem();
        panel.setSingleTypeData("magicItem", Collections.singletonList(effect));
        MagicItemView magic = (MagicItemView) firstBrick(panel);
        assertEquals(effect, magic.getItem());
        assertTrue(magic.eventHandler != null && magic.hasOnClickListeners());

        BrickRecyclerView unowned = new BrickRecyclerView(activity);
        unowned.setLayoutManager(new LinearLayoutManager(activity));
        unowned.setEventHandler(new Object());
        unowned.setSingleTypeData("entranceItem", Collections.singletonList(music));
        assertFalse(firstBrick(unowned).hasOnClickListeners());

        unowned.setSingleTypeData("noSuchBrick", Collections.singletonList(music));
        try {
            firstBrick(unowned);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
