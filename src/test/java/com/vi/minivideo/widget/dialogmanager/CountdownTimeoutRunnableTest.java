package com.vi.minivideo.widget.dialogmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimeoutRunnableTest {

    @Test
    public void timeoutDialogShowsTheNextSecondAndStaysOpenOnItsFirstTick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogLinkManager manager = new DialogLinkManager(activity);
        manager.dialog.show();
        TextView text = new TextView(activity);
        CountdownTimeoutRunnable countdown = new CountdownTimeoutRunnable();
        countdown.view = text;
        countdown.manager = manager;
        countdown.baseText = "OK";
        countdown.remaining = 3;
        text.setTag(countdown);

        countdown.run();

        assertEquals("OK(2)", text.getText().toString());
        assertTrue(manager.dialog.isShowing());
    }
}
