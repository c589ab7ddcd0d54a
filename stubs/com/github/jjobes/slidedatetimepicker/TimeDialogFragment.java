// Stand-in for SlideDateTimePicker's time dialog (com.github.jjobes.slidedatetimepicker, not served):
// the platform time picker dialog.
package com.github.jjobes.slidedatetimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimeDialogFragment extends DialogFragment {
    int hour;
    int minute;
    boolean is24HourTime;
    TimeChangedListener listener;

    public interface TimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(requireActivity(), (view, h, m) -> {
            if (listener != null) {
                listener.onTimeChanged(h, m);
            }
        }, hour, minute, is24HourTime);
    }
}
