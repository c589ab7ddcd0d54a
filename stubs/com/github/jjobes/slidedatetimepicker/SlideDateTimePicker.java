// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker, not served): picks a date,
// then a time, and hands the two together to the listener.
package com.github.jjobes.slidedatetimepicker;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private boolean is24HourTime;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }
        new SlideDatePicker.Builder(fragmentManager)
                .setYear(calendar.get(Calendar.YEAR))
                .setMonth(calendar.get(Calendar.MONTH))
                .setDay(calendar.get(Calendar.DAY_OF_MONTH))
                .setListener((year, month, day) -> {
                    calendar.set(year, month, day);
                    new SlideTimePicker.Builder(fragmentManager)
                            .setIs24HourTime(is24HourTime)
                            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                            .setMinute(calendar.get(Calendar.MINUTE))
                            .setListener((hour, minute) -> {
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                if (listener != null) {
                                    listener.onDateTimeSet(calendar.getTime());
                                }
                            })
                            .build().show();
                })
                .build().show();
    }

    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }
}
