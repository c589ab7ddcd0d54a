// Stand-in for SlideDateTimePicker's date-only picker (com.github.jjobes.slidedatetimepicker, not
// served): shows a DateDialogFragment.
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

public class SlideDatePicker {
    private final FragmentManager fragmentManager;
    private final DateDialogFragment fragment = new DateDialogFragment();

    private SlideDatePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        fragment.show(fragmentManager, "SlideDatePicker");
    }

    public static class Builder {
        private final SlideDatePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDatePicker(fragmentManager);
        }

        public Builder setYear(int year) {
            picker.fragment.year = year;
            return this;
        }

        public Builder setMonth(int month) {
            picker.fragment.month = month;
            return this;
        }

        public Builder setDay(int day) {
            picker.fragment.day = day;
            return this;
        }

        public Builder setListener(DateDialogFragment.DateChangedListener listener) {
            picker.fragment.listener = listener;
            return this;
        }

        public SlideDatePicker build() {
            return picker;
        }
    }
}
