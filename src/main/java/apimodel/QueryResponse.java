package apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询 AI 制作任务的返回: 未完成时 data.wait_seconds 为建议的等待秒数, 完成后 data.result 给出各输出项
 */
public class QueryResponse {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        @SerializedName("wait_seconds")
        public int waitSeconds;
        public Result result;
    }

    public static class Result {
        @SerializedName("make_results")
        public List<MakeResult> makeResults;
    }

    public static class MakeResult {
        public String name;
        @SerializedName("make_code")
        public int makeCode;
        public String content;

        public boolean isSuccess() {
            return makeCode == 0;
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /** 结果已给出 */
    public boolean isReady() {
        return data != null && data.result != null && data.result.makeResults != null;
    }

    public int getWaitSeconds() {
        return data == null ? 0 : data.waitSeconds;
    }
}
