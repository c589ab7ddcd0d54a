/*
 * Scrollable page for a pager that holds one H5 form filling its width and height. Each public
 * method passes its call straight to that form, so the host must forward activity results and
 * permission results here for image picking and similar steps to finish.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.vi.basesdk.pojo.MaterialFormItem;

import java.util.List;

public class MaterialFormPagerItemLayout extends ScrollView {

    private MaterialFormH5Layout formLayout;

    public MaterialFormPagerItemLayout(Context context) {
        this(context, null);
    }

    public MaterialFormPagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFormPagerItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        formLayout = new MaterialFormH5Layout(context);
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        formLayout.setLayoutParams(layoutParams);
        addView(formLayout);
    }

    public void loadForm(String formType, List<MaterialFormItem> formItems, String peizi) {
        // Builds the form through setupFormSimple, with the form type, its items, the text in
        // peizi, and 0 as the last argument.
        formLayout.setupFormSimple(formType, formItems, peizi, 0);
    }

    public void setFormCheckListener(MaterialFormLayout.FormCheckListener formCheckListener) {
        formLayout.setFormCheckListener(formCheckListener);
    }

    /**
     * Removes the form's child views; loadForm has to run again before checkForm has anything to
     * check.
     */
    public void clearForm() {
        formLayout.removeAllViews();
    }

    public void checkForm() {
        formLayout.checkForm();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        formLayout.onActivityResultHandled(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        formLayout.onRequestPermissionsResultHandled(requestCode, permission, grantResults);
    }
}
