package com.ixvera.ailove.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.ixvera.ailove.utils.SearchHistory;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Job 2: the home tab loads the material feed into its card grid and the banners and home categories into its header; its search box opens the search page. */
@RunWith(RobolectricTestRunner.class)
public class NewToolMainFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theFeedFillsTheCardGridAndTheCategoriesTheHeaderStrip() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewToolMainFragment fragment = new NewToolMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(R.id.tool_main_brv);
        List<?> cards = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int i = 0; i < 300 && cards.size() < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            cards = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        }
        assertEquals(6, cards.size());
        assertEquals("Birthday card", ((MaterialItem) cards.get(0)).bi_name);
        // the header's banner frame shows the served banners
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ViewGroup banner = grid.findViewById(R.id.banner_layout);
        RollPagerView pager = (RollPagerView) banner.getChildAt(0);
        for (int i = 0; i < 300 && real(pager) < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, real(pager));
        assertEquals(View.VISIBLE, pager.getVisibility());
        RecyclerView strip = grid.findViewById(R.id.material_category_rv);
        for (int i = 0; i < 300 && strip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(3, strip.getAdapter().getItemCount());
    }

    private static int real(RollPagerView pager) {
        return ((LoopPagerAdapter) pager.getViewPager().getAdapter()).getRealCount();
    }

    @Test
    public void theSearchPageOpensFromTheSearchBoxAndSearchesTheTypedWord() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewToolMainFragment fragment = new NewToolMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolMainSearchActivity.class.getName(), search.getComponent().getClassName());

        ToolMainSearchActivity page = Robolectric.buildActivity(ToolMainSearchActivity.class, search).setup().visible().get();
        ((EditText) page.findViewById(R.id.keyword_et)).setText("cat");
        page.findViewById(R.id.bi_titlebar_right_tv).performClick();
        assertEquals("cat", SearchHistory.getRecentKeys(0).get(0));
    }
}
