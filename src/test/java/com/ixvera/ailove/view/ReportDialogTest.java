package com.ixvera.ailove.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.ixvera.ailove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The report dialog tells its listener that the user chose to report, then closes. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    @Test
    public void reportTapReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        ReportDialog dialog = new ReportDialog(activity, (d, which) -> picked.add(which)) { };
        dialog.show();
        View report = new View(activity);
        report.setId(R.id.report_tv);
        dialog.onClick(report);
        assertEquals(Collections.singletonList(2), picked);
        assertFalse(dialog.isShowing());
    }
}
