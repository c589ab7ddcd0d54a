// Stand-in for SlideDateTimePicker's date dialog (com.github.jjobes.slidedatetimepicker, not served):
// the platform date picker dialog.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DateDialogFragment extends DialogFragment {
    int year;
    int month;
    int day;
    DateChangedListener listener;

    public interface DateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(requireActivity(), (view, y, m, d) -> {
            if (listener != null) {
                listener.onDateChanged(y, m, d);
            }
        }, year, month, day);
    }
}
