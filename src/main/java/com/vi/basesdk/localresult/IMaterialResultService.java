/*
 * Declares two ways to launch a local video result, one from a MaterialItem with an Activity and
 * one from a MusicBean with a Context; @Keep stops shrinking from removing it.
 */
package com.vi.basesdk.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.vi.baseapi.media.MusicBean;
import com.vi.basesdk.pojo.MaterialItem;

@Keep
public interface IMaterialResultService {

    void launchLocalVideoResult(Activity context, MaterialItem item, String filePath);

    void launchLocalVideoResult(Context context, String filePath, MusicBean musicBean);

}
