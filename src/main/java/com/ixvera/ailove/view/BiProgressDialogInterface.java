/*
 * Dialog contract that adds progress updates, a message set from a resource id or from text, and a
 * cancel click listener; the setters return this interface so calls can be chained.
 */
package com.ixvera.ailove.view;

import android.view.View;

public interface  BiProgressDialogInterface extends BiDialogInterface {
    void setProgress(int progress);
    BiProgressDialogInterface setMessage(int resId);
    BiProgressDialogInterface setMessage(CharSequence message);

    BiProgressDialogInterface setOnCancelClickListener(View.OnClickListener listener);
}
