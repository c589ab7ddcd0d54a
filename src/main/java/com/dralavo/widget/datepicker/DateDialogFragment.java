/*
 * Shows a themed date picker in a dialog and passes the chosen year, month and day to a listener
 * when OK is pressed, while Cancel dismisses it. Start date, bounds and theme come from the
 * fragment arguments. The year, month and day fields follow the picker through its change
 * callback, so the OK handler reads the latest values.
 */
package com.dralavo.widget.datepicker;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.yy.commonui.R;

import java.util.Date;

public class DateDialogFragment extends DialogFragment {

    private CustomDatePicker datePicker;
    private int year;
    private int month;
    private int day;
    /**
     * Set through setListener; while it is null, OK does nothing.
     */
    private DateChangedListener listener;
    private Button okButton;
    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set before the view is created: a missing bundle throws, and a missing
        // int key reads as 0.
        int theme = getArguments().getInt("theme");
        year = getArguments().getInt("year");
        month = getArguments().getInt("month");
        day = getArguments().getInt("day");
        Date minDate = (Date) getArguments().getSerializable("minDate");
        Date maxDate = (Date) getArguments().getSerializable("maxDate");
        // Theme 1 picks the dark Holo theme; every other value, a missing key included, picks Holo
        // Light.
        int styleRes = theme == 1 ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light;
        // Cloning the inflater with a themed context applies that theme only to the views inflated
        // for this dialog.
        LayoutInflater customInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), styleRes));
        View rootView = customInflater.inflate(R.layout.date_picker_single_date_fragment, container, false);
        datePicker = rootView.findViewById(R.id.datePicker);
        okButton = rootView.findViewById(R.id.okButton);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        // None of the picker's children can take focus, so its number fields cannot be typed into.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        try {
            // month is zero-based, as DatePicker expects.
            datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    DateDialogFragment.this.year = year;
                    DateDialogFragment.this.month = monthOfYear;
                    DateDialogFragment.this.day = dayOfMonth;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (minDate != null) {
            // Bounds arrive as serialized Date objects and are passed to the picker as epoch
            // milliseconds.
            datePicker.setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        // Bounds may clamp the shown date without a callback, so read back what is displayed.
        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();
        // The listener receives the values as they stand at the click; this handler does not close
        // the dialog itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDateChanged(year, month, day);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateDialogFragment.this.dismiss();
            }
        });
        return rootView;
    }

    public void setListener(DateChangedListener listener) {
        this.listener = listener;
    }

    public interface DateChangedListener {
        /**
         * month follows DatePicker's zero-based numbering, so 0 means January.
         */
        void onDateChanged(int year, int month, int day);
    }
}
