/*
 * Contract with two start overloads, one for an Activity and one for a Fragment, each taking a
 * request code, material types and a resource type. parseResult turns a request code and a
 * possibly null Intent into a nullable MSResultWrapper.
 */
package com.vi.baseapi.music.service;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.musicstore.music.MusicStoreAPI;

@Keep
public interface IMusicStoreService {
    void start(Activity activity, int requestCode, String[] materialType, int resourceType);

    void start(Fragment fragment, int requestCode, String[] materialType, int resourceType);


    @Nullable
    MusicStoreAPI.MSResultWrapper parseResult(int requestCode, @Nullable Intent data);
}
