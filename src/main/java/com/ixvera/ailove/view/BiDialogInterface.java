/*
 * Common contract for dialog wrappers that also expose the Dialog they manage.
 */
package com.ixvera.ailove.view;

import android.app.Dialog;

public interface BiDialogInterface {
    public void show();
    public boolean isShowing();
    public void dismiss();
    public Dialog getDialog();
}
