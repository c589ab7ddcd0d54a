/*
 * Dialog listener that finishes the held activity only when which is 0, the first list item.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    Activity activity;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The standard dialog button constants are negative, so button presses never reach
        // finish().
        if(which == 0){
            activity.finish();
        }
    }
}
