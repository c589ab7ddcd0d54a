/*
 * Replaces the selection divider of the month, day and year NumberPickers inside the platform
 * DatePicker with an app drawable, finding them through reflection on the framework's internal id
 * class and setting NumberPicker's private mSelectionDivider field. Any of the four caught
 * reflection failures is logged and the picker keeps its default dividers.
 */
package com.dralavo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.yy.commonui.R;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // The internal ids are looked up by name at run time; a picker that findViewById
            // cannot find in the current layout is skipped below.
            Class<?> internalRClass = Class.forName("com.android.internal.R$id");
            Field monthField = internalRClass.getField("month");
            Field dayField = internalRClass.getField("day");
            Field yearField = internalRClass.getField("year");

            NumberPicker monthPicker = findViewById(monthField.getInt(null));
            NumberPicker dayPicker = findViewById(dayField.getInt(null));
            NumberPicker yearPicker = findViewById(yearField.getInt(null));

            Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
            Field selectionDivider = numberPickerClass.getDeclaredField("mSelectionDivider");
            // The field is private, so access must be opened first; the one Field object serves
            // all three pickers.
            selectionDivider.setAccessible(true);

            if (monthPicker != null) selectionDivider.set(monthPicker, getResources().getDrawable(R.drawable.date_picker_selection_divider));
            if (dayPicker != null) selectionDivider.set(dayPicker, getResources().getDrawable(R.drawable.date_picker_selection_divider));
            if (yearPicker != null) selectionDivider.set(yearPicker, getResources().getDrawable(R.drawable.date_picker_selection_divider));

        } catch (ClassNotFoundException e) {
            Log.e("CustomDatePicker", "ClassNotFoundException in CustomDatePicker", e);
        } catch (NoSuchFieldException e) {
            Log.e("CustomDatePicker", "NoSuchFieldException in CustomDatePicker", e);
        } catch (IllegalAccessException e) {
            Log.e("CustomDatePicker", "IllegalAccessException in CustomDatePicker", e);
        } catch (IllegalArgumentException e) {
            Log.e("CustomDatePicker", "IllegalArgumentException in CustomDatePicker", e);
        }
    }

}
