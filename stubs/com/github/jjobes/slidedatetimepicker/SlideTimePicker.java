// Stand-in for SlideDateTimePicker's time-only picker (com.github.jjobes.slidedatetimepicker, not
// served): shows a TimeDialogFragment.
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

public class SlideTimePicker {
    private final FragmentManager fragmentManager;
    private final TimeDialogFragment fragment = new TimeDialogFragment();

    private SlideTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        fragment.show(fragmentManager, "SlideTimePicker");
    }

    public static class Builder {
        private final SlideTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideTimePicker(fragmentManager);
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.fragment.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setHour(int hour) {
            picker.fragment.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            picker.fragment.minute = minute;
            return this;
        }

        public Builder setListener(TimeDialogFragment.TimeChangedListener listener) {
            picker.fragment.listener = listener;
            return this;
        }

        public SlideTimePicker build() {
            return picker;
        }
    }
}
