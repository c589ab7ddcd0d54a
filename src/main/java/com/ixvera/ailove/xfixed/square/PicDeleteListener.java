/*
 * Dialog click handler that, for button index 1, removes entries equal to picPath from the
 * activity's existing and selected path lists and then reports true to callback. The three fields
 * have no constructor, so they must be assigned before a click arrives.
 */
package com.ixvera.ailove.xfixed.square;

import android.content.DialogInterface;

import com.dralavo.commonutil.util.Method;

class PicDeleteListener implements DialogInterface.OnClickListener {

    UserPhotoWallEditActivity activity;

    String picPath;

    Method.Func1 callback;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index leaves both lists alone and never calls back.
        if (which == 1) {
            if (activity.getExistingPaths() != null) {
                for (int i = 0; i < activity.getExistingPaths().size(); i++) {
                    if (activity. getExistingPaths().get(i).equals(picPath)) {
                        activity. getExistingPaths().remove(i);
                    }
                }
            }
            if (activity.getSelectedPaths() != null) {
                for (int i = 0; i < activity.getSelectedPaths().size(); i++) {
                    if (activity. getSelectedPaths().get(i).equals(picPath)) {
                        activity. getSelectedPaths().remove(i);
                    }
                }
            }
            callback.invoke(true);
        }
    }
}
