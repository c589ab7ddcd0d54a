/*
 * IStatSrv implementation that only writes each event to the debug log under the tag IStatSrv, and
 * does nothing else with it.
 */
package com.ixvera.flowimage.api;

import android.util.Log;

import java.util.HashMap;

public class LogStatSrv implements IStatSrv {

    @Override
    public void onEvent(String eventId) {
        Log.d("IStatSrv", "onEvent() called with: key = [" + eventId + "]");
    }

    @Override
    public void onEvent(String eventId, String label) {
        Log.d("IStatSrv", "onEvent() called with: key = [" + eventId + "], value = [" + label + "]");
    }

    @Override
    public void onEvent(String eventId, Throwable ex, HashMap<String, String> extras) {
        // The Throwable and map go through string conversion, so only their toString text is
        // logged, with no stack trace; null values print as null.
        Log.d("IStatSrv", "onEvent() called with: key = [" + eventId + "], reason = [" + ex + "], extras = [" + extras + "]");
    }

}
