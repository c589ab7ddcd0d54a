package com.ixvera.ailove.biz.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.vi.basesdk.pojo.MaterialItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** Job 2: the home tab loads the material feed into its card grid. */
@RunWith(RobolectricTestRunner.class)
public class NewToolMainFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theFeedFillsTheCardGrid() throws Exception {
        UserModel.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewToolMainFragment fragment = new NewToolMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(R.id.tool_main_brv);
        List<?> cards = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int i = 0; i < 300 && cards.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            cards = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        }
        assertEquals(2, cards.size());
        assertEquals("Birthday card", ((MaterialItem) cards.get(0)).bi_name);
    }

    @Test
    public void theCutOutEntryTellsOfModelsTheServerDoesNotOffer() throws Exception {
        // the privacy portal was accepted; the server lists no segment or head model
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewToolMainFragment fragment = new NewToolMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 300 && activity.findViewById(R.id.tool_func_davinci_edit) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.tool_func_davinci_edit).performClick();

        AlertDialog retry = null;
        for (int i = 0; i < 300 && retry == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            retry = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        }
        assertEquals(activity.getString(R.string.str_venus_model_load_fail),
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
    }
}
