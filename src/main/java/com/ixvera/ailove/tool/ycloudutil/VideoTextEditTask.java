/*
 * Sends subtitle words for a given bid to a remote video-text endpoint as a GET query and reports
 * the parsed reply through a callback. The caller sets bid, words and callback before running it.
 * run builds the URL, executes the request synchronously on the WupMaster client, parses the JSON
 * with Gson, and calls either onSuccess or onError.
 */
package com.ixvera.ailove.tool.ycloudutil;

import android.text.TextUtils;

import com.ixtebex.lang.wup.WupMaster;
import com.google.gson.Gson;
import com.ixvera.ailove.entity.VideoTextUploadEditResult;

import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

class VideoTextEditTask implements Runnable {

    String bid;
    // 字幕数组
    String[] words;
    VideoTextEditUtil.VideoTextEditCallback callback;

    @Override
    public void run() {
        try {
            // An empty bid or a null or empty words array returns without any request and without
            // calling the callback.
            if (!TextUtils.isEmpty(bid)) {
                if (null != words && words.length > 0) {
                    String url = "http://video.service.example/videoText.php?bid="+URLEncoder.encode(bid, "UTF-8");
                    for (int i = 0; i < words.length; i++) {
                        // Parameters are numbered from 1; for words {"a","b"} this appends
                        // &word1=a&word2=b, and a null element is sent as the text "null".
                        url += "&word"+(i+1)+"="+URLEncoder.encode(String.valueOf(words[i]), "UTF-8");
                    }
                    // 请求
                    Request request = new Request.Builder()
                            .get()
                            .url(url)
                            .build();
                    Response response2  = WupMaster.getClient().newCall(request).execute();
                    if (response2.isSuccessful()) {
                        String json = response2.body().string();
                        VideoTextUploadEditResult uploadEditResult = new Gson().fromJson(json, VideoTextUploadEditResult.class);
                        // onSuccess fires only for a non-empty data list; empty data is reported
                        // as onError, as is a failed status below.
                        if (null != callback && null != uploadEditResult && uploadEditResult.data != null && uploadEditResult.data.size() > 0){
                            callback.onSuccess(uploadEditResult.data.toArray(new String[0]));
                        } else if (null != callback) {
                            callback.onError();
                        }
                    } else if (null != callback) {
                        callback.onError();
                    }
                    response2.close();
                }
            }
        } catch (Exception e) {
            // Encoding, network and JSON parsing failures all end here as onError.
            if (null != callback) {
                callback.onError();
            }
        }
    }
}
