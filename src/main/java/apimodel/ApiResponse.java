package apimodel;

import com.google.gson.annotations.SerializedName;

/**
 * 提交 AI 制作请求的返回: code 为 0 时 data.token 为任务号
 */
public class ApiResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        @SerializedName("token")
        public String token;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
