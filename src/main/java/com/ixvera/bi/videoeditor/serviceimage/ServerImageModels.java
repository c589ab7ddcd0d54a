/*
 * Maps the server's image composition response through Gson: an int make code and a result URL.
 */
package com.ixvera.bi.videoeditor.serviceimage;

import com.google.gson.annotations.SerializedName;

public class ServerImageModels {
    /*服务器合图接口返回结构*/
    public static class ServerImageState{
        @SerializedName("make_code")
        public int makeCode;

        @SerializedName("url")
        public String url;
    }
}
