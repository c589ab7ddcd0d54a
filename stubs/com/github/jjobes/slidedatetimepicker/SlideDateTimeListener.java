// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker, not served): told the
// date and time the user set.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);
}
