/*
 * Dialog whose click handler reports which button was pressed to a
 * DialogInterface.OnClickListener, passing 1 for the cancel view and 2 for the report view. It
 * then dismisses on any click, including clicks from views with other ids.
 */
package com.ixvera.ailove.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixvera.ailove.R;

/** 举报对话框.
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            if(null != listener) {
                listener.onClick(this, 1);
            }
        } else if (id == R.id.report_tv) {
            if(null != listener) {
                listener.onClick(this, 2);
            }
        }
        dismiss();
    }

    protected ReportDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }
}
