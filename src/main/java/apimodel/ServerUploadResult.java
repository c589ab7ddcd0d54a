package apimodel;

/**
 * 资源上传的返回: code 为 0 时 data.url 为上传后的地址
 */
public class ServerUploadResult {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String url;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
