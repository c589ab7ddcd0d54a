package com.vi.baseui.dfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vi.baseui.R;
import com.vi.baseui.utils.dialog.DialogLinkManager;
import com.vi.baseui.widget.ButtonItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OkCancelDialogFragmentTest {

    @Test
    public void okNotifiesOnceAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OkCancelDialogFragment fragment = new OkCancelDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(OkCancelDialogFragment.OkCancelFContentStyle.TAG,
                new OkCancelDialogFragment.OkCancelFContentStyle("Delete?", "Yes", "No", true, true));
        fragment.setArguments(args);
        final StringBuilder calls = new StringBuilder();
        fragment.listener = new OkCancelDialogFragment.OkCancelDFInterface() {
            @Override
            public void onOk() {
                calls.append("ok;");
            }

            @Override
            public void cancel() {
                calls.append("cancel;");
            }
        };
        fragment.show(activity.getSupportFragmentManager(), OkCancelDialogFragment.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();
        View root = fragment.getView();
        assertEquals("Delete?", ((TextView) root.findViewById(R.id.tv_message)).getText().toString());

        TextView ok = root.findViewById(R.id.tv_ok);
        ok.performClick();
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ok;", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(OkCancelDialogFragment.TAG));
    }

    @Test
    public void popupButtonRunsItsActionAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        DialogLinkManager manager = new DialogLinkManager(activity);
        manager.showCommonPopupDialog("Music", Arrays.asList(
                new ButtonItem("Clip", () -> calls.append("clip;")),
                new ButtonItem("Cancel", () -> calls.append("cancel;"))), null, true, true);

        ArrayList<View> found = new ArrayList<>();
        manager.dialog.getWindow().getDecorView().findViewsWithText(found, "Clip", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        assertEquals("clip;", calls.toString());
        assertFalse(manager.dialog.isShowing());
    }
}
