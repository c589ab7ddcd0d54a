package com.vi.baseui.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownRunnableTest {

    @Test
    public void timedDialogShowsTheNextSecondAndStaysOpenOnItsFirstTick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogLinkManager manager = new DialogLinkManager(activity);
        manager.dialog.show();
        TextView text = new TextView(activity);
        CountdownRunnable countdown = new CountdownRunnable();
        countdown.textView = text;
        countdown.dialogManager = manager;
        countdown.baseText = "OK";
        countdown.remainingSeconds = 3;
        text.setTag(countdown);

        countdown.run();

        assertEquals("OK(2)", text.getText().toString());
        assertTrue(manager.dialog.isShowing());
    }
}
