/*
 * Contract for an external music library. The implementation opens a selector from an Activity or
 * a Fragment with a request code, and turns the returned result code and Intent into a ResultInfo,
 * which may be null. It also supplies an initial music choice as LiveData.
 */
package com.ixvera.flowimage.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

public interface IMusicSrc {

    /**
     * 音乐选择器：音乐选择后的信息
     */
    class ResultInfo {
        /** 选择的音乐 */
        public Parcelable musicParcelable;

        /** 背景音乐的音频文件 */
        public String musicPath;

        /** 音频时长 */
        public int musicDuration;

    }

    /**
     * 音乐选择器：请求信息
     */
    class RequestInfo {
        /** 选择的音乐 */
        public Parcelable musicParcelable;
    }

    /**
     * 打开外部的音乐库
     */
    void openMusicSelectorForResult(Activity activity, RequestInfo req, int reqCode);

    /**
     * 打开外部的音乐库
     */
    void openMusicSelectorForResult(Fragment fragment, RequestInfo req, int reqCode);
     /**
      * 解析音乐库选择的音乐
      */
    @Nullable
    ResultInfo parseResult(int resultCode, Intent intent);

    /**
     * The choice is delivered through MutableLiveData, so callers observe it instead of reading it
     * at once; what is posted, and when, is up to the implementation.
     */
    MutableLiveData<ResultInfo> getFirstMusic(Context context);

 }
