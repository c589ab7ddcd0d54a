/*
 * Fills two registries for the brick framework: one maps fully qualified host class names to event
 * binders, the other maps item type keys to builders. Each method clears the passed map first, so
 * calling it again replaces earlier entries instead of merging with them.
 */
package yang.brickfw;

import com.vi.minivideo.main.camera.edit.item.EntranceItemBuilder;
import com.vi.minivideo.main.camera.edit.item.MagicItemBuilder;
import com.vi.minivideo.main.camera.edit.BrushBrickEventBinder;
import com.vi.minivideo.main.camera.edit.EffectBrickEventBinder;
import com.vi.minivideo.main.camera.record.game.compoent.GameTypeEventBinder;
import com.vi.minivideo.main.camera.record.game.compoent.GameTypeItemBuilder;
import com.vi.minivideo.main.camera.record.game.compoent.GuideItemBuilder;

import java.util.Map;

public class BrickInitializer {

    public static void initBrickBinderMap(Map<String, AbstractBrickEventBinder> bindMap) {
        bindMap.clear();
        bindMap.put("com.vi.minivideo.main.camera.edit.VideoEffectBrushFragment", new BrushBrickEventBinder());
        bindMap.put("com.vi.minivideo.main.camera.record.game.compoent.GameTypeComponent", new GameTypeEventBinder());
        bindMap.put("com.vi.minivideo.main.camera.edit.VideoEffectEditFragment", new EffectBrickEventBinder());
    }

    public static void initBrickBuilderMap(Map<String, AbstractBrickBuilder> buildMap) {
        buildMap.clear();
        // Keys mix camelCase and upper-case styles, so lookups must use these exact strings.
        buildMap.put("entranceItem", new EntranceItemBuilder());
        buildMap.put("GAME_TYPE_ITEM_TYPE", new GameTypeItemBuilder());
        buildMap.put("magicItem", new MagicItemBuilder());
        buildMap.put("GAME_GUIDE_ITEM_TYPE", new GuideItemBuilder());
    }
}
