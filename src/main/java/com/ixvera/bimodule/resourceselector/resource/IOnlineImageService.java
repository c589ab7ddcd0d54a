/*
 * Contract for opening an online image picker for a result. ResourceSelectorActivity treats
 * request code 102 as that picker's reply.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.app.Activity;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface IOnlineImageService {

    int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;

    void startOnLineImagePickerForResult(Activity activity, int requestCode);
}
