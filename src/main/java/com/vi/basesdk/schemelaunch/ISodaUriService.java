/*
 * Contract for turning a URI or URI string into an int route code and acting on it. The
 * implementation shown returns -1 for no match. The is-methods test a URI against particular
 * codes, and the HashMap overloads carry extra jump parameters to the handlers.
 */
package com.vi.basesdk.schemelaunch;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public interface ISodaUriService {

    int matchCode(Uri uri);

    int matchCode(String uriString);

    int handleUri(Context context, Uri uri);

    int handleUri(Context context, Uri uri, HashMap<String, Object> params);

    int handleUriString(Context context, String uri);

    int handleUriString(Context context, String uri, HashMap<String, Object> params);

    boolean isHandleVideoUri(Uri uri);

    boolean isHandleH5Uri(Uri uri);

    boolean isHandlePersonalUri(Uri uri);

    boolean isHandleRecordUri(Uri uri);

    boolean isHandleShenQuTinyVideoPlayUri(Uri uri);

    boolean isHandleShenQuTinyVideoPlayUriString(String uri);

    void handleShenQuTinyVideo(Context context, Uri uri, HashMap<String, Object> params);
}
