package com.dralavo.widget.datepicker;

import static org.junit.Assert.assertArrayEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.yy.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateDialogFragmentTest {

    @Test
    public void okHandsThePickedDateToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DateDialogFragment dialog = new DateDialogFragment();
        Bundle args = new Bundle();
        args.putInt("year", 1995);
        args.putInt("month", 2);
        args.putInt("day", 8);
        dialog.setArguments(args);
        int[] picked = new int[3];
        dialog.setListener((year, month, day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        dialog.showNow(activity.getSupportFragmentManager(), "date");

        CustomDatePicker picker = dialog.getView().findViewById(R.id.datePicker);
        picker.updateDate(2001, 5, 20);
        dialog.getView().findViewById(R.id.okButton).performClick();

        assertArrayEquals(new int[]{2001, 5, 20}, picked);
    }
}
