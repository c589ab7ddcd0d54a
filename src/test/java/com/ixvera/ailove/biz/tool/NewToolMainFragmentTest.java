package com.ixvera.ailove.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.davinci.DavinciEditorActivity;
import com.dralavo.davinci.editor.DavinciEditorFragment;
import com.dralavo.davinci.editor.segment.SegmentFragment;
import com.dralavo.davinci.util.EditorPathUtils;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.RunApp;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.HotMaterialActivity;
import com.ixvera.ailove.tool.MaterialAllSortActivity;
import com.ixvera.ailove.tool.MaterialCardGridAdapter;
import com.ixvera.ailove.tool.MaterialListActivity;
import com.ixvera.ailove.tool.RequirePicActivity;
import com.ixvera.ailove.entity.ProGetMaterialSortListRsp;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.ixvera.ailove.utils.SearchHistory;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home tab loads the material feed into its card grid and the banners and home categories into its header; a banner opens the page it links, and its search box the search page. */
@RunWith(RobolectricTestRunner.class)
public class NewToolMainFragmentTest {

    /** Hosts the home tab's NewToolMainFragment in a bare activity, as the home page does; returns the activity. */
    public static FragmentActivity home() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewToolMainFragment()).commitNow();
        return activity;
    }

    @Test
    public void theFeedFillsTheCardGridAndTheCategoriesTheHeaderStrip() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.tool_main_brv);
        assertTrue(RunApp.waitFor(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() >= 13));
        List<?> cards = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        assertEquals(13, cards.size());
        assertEquals("Birthday card", ((MaterialItem) cards.get(0)).bi_name);
        // the header's banner frame shows the served banners
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ViewGroup banner = grid.findViewById(R.id.banner_layout);
        RollPagerView pager = (RollPagerView) banner.getChildAt(0);
        assertTrue(RunApp.waitFor(() -> real(pager) >= 4));
        assertEquals(4, real(pager));
        assertEquals(View.VISIBLE, pager.getVisibility());
        // the banner picture fills its frame above the banner's name, and a card's picture its cell
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View page = pager.getViewPager().getChildAt(0);
        assertTrue(page.findViewById(R.id.icon_sdv).getHeight() > page.getHeight() / 2);
        assertTrue(page.findViewById(R.id.name_tv).getHeight() > 0 && page.findViewById(R.id.name_tv).getBottom() <= page.getHeight());
        View card = grid.findViewById(R.id.img);
        assertTrue(card.getHeight() > card.getWidth() / 2);
        RecyclerView strip = grid.findViewById(R.id.material_category_rv);
        assertTrue(RunApp.waitFor(() -> strip.getVisibility() == View.VISIBLE));
        assertEquals(5, strip.getAdapter().getItemCount());

        // a category opens the list of its materials
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // a tap within half a second of the last one (or of the start) is dropped as a fast click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        ViewPager pages = list.findViewById(R.id.material_viewpager);
        assertTrue(RunApp.waitFor(() -> pages.getAdapter().getCount() > 0));
        List<String> names = new ArrayList<>();
        for (Object m : (List<?>) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getArguments().getSerializable("all_material_list")) {
            names.add(((MaterialItem) m).bi_name);
        }
        assertEquals(List.of("Birthday card", "Rose note"), names);
    }

    @Test
    public void theHotListAndTheAllCategoriesPageShowTheServedMaterials() throws Exception {
        HotMaterialActivity hot = Robolectric.buildActivity(HotMaterialActivity.class).setup().visible().get();
        ListView hotList = hot.findViewById(R.id.rcv_hot_material);
        MaterialCardGridAdapter cards = (MaterialCardGridAdapter) ((HeaderViewListAdapter) hotList.getAdapter()).getWrappedAdapter();
        assertTrue(RunApp.waitFor(() -> cards.getItems() != null && cards.getItems().size() == 13));
        assertEquals("Birthday card", cards.getItems().get(0).bi_name);

        // a home banner opens the all-categories page, and another the picture request
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity home = home();
        RecyclerView grid = home.findViewById(R.id.tool_main_brv);
        assertTrue(RunApp.waitFor(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItemCount() > 1));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RollPagerView pager = (RollPagerView) ((ViewGroup) grid.findViewById(R.id.banner_layout)).getChildAt(0);
        assertTrue(RunApp.waitFor(() -> real(pager) >= 4));
        tapBanner(pager.getViewPager(), "Request a picture");
        assertEquals(RequirePicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapBanner(pager.getViewPager(), "All categories");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialAllSortActivity.class.getName(), next.getComponent().getClassName());
        MaterialAllSortActivity all = Robolectric.buildActivity(MaterialAllSortActivity.class, next).setup().visible().get();
        ListView sortList = all.findViewById(R.id.list_view);
        BaseDataAdapter<?> sorts = (BaseDataAdapter<?>) ((HeaderViewListAdapter) sortList.getAdapter()).getWrappedAdapter();
        assertTrue(RunApp.waitFor(() -> sorts.getItems() != null && !sorts.getItems().isEmpty()));
        List<String> names = new ArrayList<>();
        for (Object sort : sorts.getItems()) {
            names.add(((ProGetMaterialSortListRsp) sort).name + " " + ((ProGetMaterialSortListRsp) sort).list.size());
        }
        // the music album category has no material and is left out
        assertEquals(List.of("Cards 2", "Videos 4", "Faces 1"), names);
        // and the page lays out its header and category rows
        assertTrue(RunApp.waitFor(() -> sortList.getChildCount() > 2));
        // each category's picture has a height, and each section's "more" bar a word
        View icon = all.findViewById(R.id.category_icon);
        assertTrue(icon.getHeight() > icon.getWidth() / 2);
        assertEquals("查看全部", ((TextView) all.findViewById(R.id.btn_more)).getText().toString());
    }

    /** Turns the banner pager until the banner of that name is on a page, and taps its picture. */
    private static void tapBanner(ViewPager pages, String name) {
        for (int turn = 0; turn < 8; turn++) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (((TextView) pages.getChildAt(i).findViewById(R.id.name_tv)).getText().toString().equals(name)) {
                    pages.getChildAt(i).findViewById(R.id.icon_sdv).performClick();
                    return;
                }
            }
            pages.setCurrentItem(pages.getCurrentItem() + 1, false);
        }
        fail("no banner " + name);
    }

    private static int real(RollPagerView pager) {
        return ((LoopPagerAdapter) pager.getViewPager().getAdapter()).getRealCount();
    }

    @Test
    public void theSearchPageOpensFromTheSearchBoxAndSearchesTheTypedWord() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = home();
        activity.findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolMainSearchActivity.class.getName(), search.getComponent().getClassName());

        ToolMainSearchActivity page = Robolectric.buildActivity(ToolMainSearchActivity.class, search).setup().visible().get();
        ((EditText) page.findViewById(R.id.keyword_et)).setText("name");
        page.findViewById(R.id.bi_titlebar_right_tv).performClick();
        assertEquals("name", SearchHistory.getRecentKeys(0).get(0));
        // the results show the materials whose name or keywords hold the word, and no other
        RecyclerView results = page.findViewById(R.id.search_brv);
        assertTrue(RunApp.waitFor(() -> !((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().isEmpty()));
        List<String> names = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData()) {
            names.add(((MaterialItem) m).bi_name);
        }
        assertEquals(List.of("Name video", "Name sign"), names);
        assertTrue(results.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCutOutEntryLoadsTheServedModelsAndTheEditorMasksThePickedPhoto() throws Exception {
        // the photo to pick: a red square on white
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(50, 50, 150, 150, paint(Color.RED));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RunApp.setUpPhone();
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.tool_main_brv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewById(R.id.tool_func_davinci_edit).performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // the models are loaded, the "Loading files" dialog is gone and the editor opens
        assertEquals(DavinciEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DavinciEditorActivity davinci = Robolectric.buildActivity(DavinciEditorActivity.class, editor).setup().get();
        assertTrue(RunApp.waitFor(() -> davinci.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag") != null));
        SegmentFragment segment = (SegmentFragment) davinci.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag");
        LocalResource picked = new LocalResource();
        picked.path = file.getPath();
        segment.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(picked))));
        DavinciEditorFragment edit = (DavinciEditorFragment) davinci.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        assertTrue(RunApp.waitFor(() -> edit.getView().findViewById(com.dralavo.davinci.R.id.editPanelLayout).getVisibility() == View.VISIBLE));
        // the Venus stand-in's mask holds the red square and not the white around it
        File[] masks = new File(EditorPathUtils.INSTANCE.getMaskDir(davinci)).listFiles();
        assertEquals(1, masks.length);
        Bitmap mask = BitmapFactory.decodeFile(masks[0].getPath());
        assertTrue(Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)) > Color.alpha(mask.getPixel(5, 5)));
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }
}
