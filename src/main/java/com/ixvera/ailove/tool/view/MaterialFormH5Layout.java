/*
 * Form used inside H5-style pages: it has no submit button of its own, so the host calls
 * checkForm. checkForm runs only when the listener allows it, checks each input view in order and
 * stops at the first failure. It collects each valid value, then runs the inherited value check
 * before reporting success.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.vi.basesdk.pojo.MaterialFormItem;
import com.ixvera.ailove.R;

import java.util.Calendar;
import java.util.Date;

public class MaterialFormH5Layout extends MaterialFormLayout {

    public MaterialFormH5Layout(Context context) {
        this(context, null);
    }

    public MaterialFormH5Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFormH5Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Left empty so that no submit button is added; checking is started from outside through
     * checkForm.
     */
    @Override
    protected void addSubmitButton(String submitText) {

    }

    /**
     * The value is read from the view according to the item's type; types not listed here always
     * pass.
     */
    protected boolean validateItem(View item, MaterialFormItem formItem) {
        TextUtils.isEmpty(formItem.label);
        if ("img".equals(formItem.type)) {
            // Image items keep the chosen image path as the view's tag; no path means invalid.
            String imgPath = (String) item.getTag();
            if (TextUtils.isEmpty(imgPath)) {
                return false;
            }
        } else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            // Select and input items must be EditText views, or the cast throws.
            String text = ((EditText) item).getText().toString();
            if (TextUtils.isEmpty(text)) {
                return false;
            } else if (formItem.length > 0) { // Check for text length
                return text.length() <= formItem.length;
            }
        } else if ("date".equals(formItem.type)) {
            // Date items must hold a Date in their tag, while day, time and datetime items must
            // hold a Calendar.
            if (!(item.getTag() instanceof Date)) return false;
        } else if ("day".equals(formItem.type) || "time".equals(formItem.type) || "datetime".equals(formItem.type)) {
            if (!(item.getTag() instanceof Calendar)) return false;
        }
        return true;
    }

    protected void checkForm() {
        // Nothing is checked unless a listener exists and onBeforeFormCheck returns true.
        if (formCheckListener != null && formCheckListener.onBeforeFormCheck()) {
            for (View item : inputViews) {
                MaterialFormItem formItem = (MaterialFormItem) item.getTag(R.id.material_form_item);
                // Views without a form item tag are skipped and their values are not collected.
                if (formItem == null) {
                    continue;
                }
                if (!validateItem(item, formItem)) {
                    // Only the first failing item is reported, and no further values are
                    // collected.
                    formCheckListener.onFormCheckFail(formItem);
                    return;
                }
                collectValue(item, formItem);
            }

            // checkValues can still reject the collected values as a whole; the success callback
            // is then not called.
            if (!checkValues(formValues, imageValues)) {
                return;
            }

            formCheckListener.onFormCheckSuccess(formValues, imageValues);
        }
    }

}
