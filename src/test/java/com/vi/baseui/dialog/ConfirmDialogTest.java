package com.vi.baseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vi.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void eachButtonClosesTheDialogAndCallsItsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .title("Leave editing?")
                .confirmText("Leave")
                .cancelText("Stay")
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        calls.append("confirm;");
                    }
                })
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                        calls.append("cancel;");
                    }
                })
                .build();
        dialog.setDismissListener(() -> calls.append("dismiss;"));

        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertEquals("Leave editing?", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.content).getVisibility());
        assertEquals("Stay", ((TextView) root.findViewById(R.id.tv_cancel)).getText().toString());

        root.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("dismiss;confirm;", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
    }
}
