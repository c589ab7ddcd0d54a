/*
 * Registered as the IOnlineImageService implementation. Opening the online image picker launches
 * MaterialMainActivity in "ext_image_crop" mode and passes the caller's request code through.
 */
package com.dralavo.videoeditor;

import android.app.Activity;

import com.ixvera.ailove.materiallibrary.MaterialMainActivity;
import com.ixvera.bimodule.resourceselector.resource.IOnlineImageService;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IOnlineImageService.class)
public class OnlineImageServiceImpl implements IOnlineImageService {
    @Override
    public void startOnLineImagePickerForResult(Activity from, int code) {
        // A null activity is ignored and nothing is started.
        if (from == null) {
            return;
        }
        MaterialMainActivity.start(from, "ext_image_crop", code);
    }
}
