package com.ixvera.ailove.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.tool.view.MaterialFormLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Job 3: a material of the feed opens with its form; its texts pass the word check before the picture is made. */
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
        assertEquals(MaterialEditResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
