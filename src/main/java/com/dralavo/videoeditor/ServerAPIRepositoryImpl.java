/*
 * Implements the server API service over Retrofit with blocking calls. query fetches a result by
 * serial number, requestApi sends a JSON-encoded config to an "ai/" route, and upload sends a file
 * as multipart form data. Each public method builds a Call through a private helper, runs it with
 * execute() on the caller's thread, and catches any Exception, turning it and any HTTP failure
 * into a response object with a code and a message. requestApi and upload sign a
 * route-plus-timestamp string with SignUtil, while query sends no signature. Every instance shares
 * one static Retrofit client, and upload also reports its outcome and duration to the editor
 * statistics service.
 */
package com.dralavo.videoeditor;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.dralavo.commonutil.util.CommonUtil;
import com.dralavo.commonutil.util.SignUtil;
import com.dralavo.log.AppLogger;
import com.ixvera.ailove.utils.okhttp.OkHttpClients;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.serverapi.ServerAPIService;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import apimodel.ApiResponse;
import apimodel.QueryResponse;
import apimodel.ServerUploadResult;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import tv.athena.annotation.ServiceRegister;
import app.AppContext;

@ServiceRegister(serviceInterface = ServerAPIService.class)
public class ServerAPIRepositoryImpl implements ServerAPIService {

    private final ServerApi serverApi;
    private static final Retrofit retrofit;

    static {
        // Converter order matters here. Retrofit tries converters in registration order, and Gson
        // accepts any type, so the scalars converter must come first to handle plain String and
        // primitive bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://test-api.example/app/index.php/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClients.getHeaderClient())
                .build();
    }

    public ServerAPIRepositoryImpl() {
        serverApi = retrofit.create(ServerApi.class);
    }

    /**
     * Looks up a MIME type from a path's extension, e.g. "/a/b.png" gives the extension "png". It
     * returns null when the platform has no mapping, and unlike getMimeType it does not lowercase
     * the extension.
     */
    public static String getMimeTypeFromUrl(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return (null != ext) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
    }

    /**
     * The serial number travels as the token query parameter, and this call carries no timestamp
     * or signature.
     */
    private Call<QueryResponse> createQueryCall(@NotNull String baseUrl, String serialNo) {
        return serverApi.query(
                baseUrl,
                "ai/query",
                serialNo
        );
    }

    private Call<ApiResponse> createRequestApiCall(@NotNull String baseUrl, String route, String data) {
        // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000". The same string is
        // both signed and sent, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String r = "ai/" + route;
        StringBuilder signSourceBuilder = new StringBuilder();
        // For route "x" at that time, the signed text is
        // "route:ai/x&call_from:adr&content:1700000000". The data payload is not part of it.
        signSourceBuilder.append("route:").append(r)
                .append("&call_from:").append("adr")
                .append("&content:").append(timestamp.replace(" ", ""));
        String sign = SignUtil.sign(signSourceBuilder.toString());

        return serverApi.requestApi(
                baseUrl,
                r,
                data,
                timestamp,
                sign
        );
    }

    /**
     * Retrofit endpoint definitions. Every method takes an absolute URL and puts the route in the
     * r query parameter; for uploadFile, r sits inside the query map.
     */
    private interface ServerApi {

        @POST
        Call<QueryResponse> query(
                @Url String baseUrl,
                @Query("r") String route,
                @Query("token") String token);

        /**
         * The JSON config travels as a query parameter, not in the request body.
         */
        @POST
        Call<ApiResponse> requestApi(
                @Url String baseUrl,
                @Query("r") String route,
                @Query("data") String data,
                @Query("timestamp") String timestamp,
                @Query("sign") String sign);

        @Multipart
        @POST
        Call<ServerUploadResult> uploadFile(
                @Url String baseUrl,
                @QueryMap Map<String, String> params,
                @Part MultipartBody.Part upload
        );
    }

    /**
     * Builds the signed multipart upload. The signature scheme matches createRequestApiCall, but
     * the route is "sdk/uploadFile", and r, timestamp, sign and mime_type all go in the query
     * string.
     */
    private Call<ServerUploadResult> createUploadCall(File file) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String r = "sdk/" + "uploadFile";
        StringBuilder signSourceBuilder = new StringBuilder();
        signSourceBuilder.append("route:").append(r)
                .append("&call_from:").append("adr")
                .append("&content:").append(timestamp.replace(" ", ""));
        String sign = SignUtil.sign(signSourceBuilder.toString());

        HashMap<String, String> params = new HashMap<>();
        params.put("r", r);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        String realMimeType = "application/*";
        Uri uri = Uri.fromFile(file);
        String mime = getMimeType(uri);
        if (mime != null) {
            realMimeType = mime;
        } else {
            mime = getMimeTypeFromUrl(file.getAbsolutePath());
            if (mime != null) {
                realMimeType = mime;
            }
        }
        params.put("mime_type", realMimeType);


        MediaType mediaType = MediaType.parse(realMimeType);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // The file goes in the form field "upload", with its own name as the filename. OkHttp
        // reads the file when the request body is written.
        MultipartBody.Part upload = MultipartBody.Part.createFormData("upload", file.getName(), requestBody);

        return serverApi.uploadFile(getUploadBaseUrl(), params, upload);
    }

    /**
     * Content Uris ask the ContentResolver, which may return null. Other schemes, including the
     * file Uris built for upload, use the extension, lowercased so that "clip.MP4" is looked up as
     * "mp4".
     */
    public String getMimeType(@NotNull Uri uri) {
        String mime;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            ContentResolver cR = AppContext.getContext().getContentResolver();
            mime = cR.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mime;
    }

    /**
     * Blocks on execute(), so it must run off the main thread. On Android a main-thread network
     * call throws, and that ends in the catch below with code -75.
     */
    @Override
    public QueryResponse query(String serialNo) {
        QueryResponse queryResponse;
        try {
            String baseUrl = getApiBaseUrl();
            Call<QueryResponse> call = createQueryCall(baseUrl, serialNo);
            Response<QueryResponse> response = call.execute();
            // A 2xx reply returns the parsed body as is, which can be null. Any other status
            // returns the HTTP status code and reason phrase.
            if (response.isSuccessful()) {
                queryResponse = response.body();
            } else {
                queryResponse = new QueryResponse();
                queryResponse.code = response.code();
                queryResponse.msg = response.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including I/O and parse errors, yields code -75 with a fixed
            // network-error message.
            queryResponse = new QueryResponse();
            queryResponse.code = -75;
            queryResponse.msg = "网络似乎有问题.";
        }
        return queryResponse;
    }

    /**
     * Serializes cfg to JSON and sends it through a signed "ai/" route. It maps results the same
     * way query does, but uses -76 for exceptions.
     */
    @Override
    public ApiResponse requestApi(String route, InputBean.ServerInputCfg cfg) {
        ApiResponse r;
        try {
            String data = JsonUtils.toJson(cfg);
            String baseUrl = getApiBaseUrl();
            Call<ApiResponse> call = createRequestApiCall(baseUrl, route, data);
            Response<ApiResponse> response = call.execute();
            if (response.isSuccessful()) {
                r = response.body();
            } else {
                r = new ApiResponse();
                r.code = response.code();
                r.msg = response.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new ApiResponse();
            r.code = -76;
            r.msg = "网络似乎有问题.";
        }
        return r;
    }


    /**
     * Keeps the result's data only on success, which means a non-null body with isSuccess(),
     * non-null data and an http or https url. Every failure returns a fresh result holding only a
     * code and a message.
     */
    @Override
    public ServerUploadResult upload(File inputFile) {
        ServerUploadResult r = null;

        long startUploadTime = System.currentTimeMillis();
        String failReason = null;
        boolean success = false;

        try {
            Call<ServerUploadResult> call = createUploadCall(inputFile);
            Response<ServerUploadResult> response = call.execute();
            if (response.isSuccessful()) {
                AppLogger.info("ServerAPIRepositoryImpl", "uploadFile is Successful");
                r = response.body();
                if (r != null) {
                    // A 2xx reply can still be a failure. A server error code, missing data or a
                    // non-network url each replace r with a copy holding just code and msg.
                    if (!r.isSuccess() || r.data == null || !URLUtil.isNetworkUrl(r.data.url)) {
                        AppLogger.error("ServerAPIRepositoryImpl", "uploadFile failed. code=" + r.code + ", msg=" + r.msg);
                        failReason = "失败(" + r.code + ")," + r.msg;
                        ServerUploadResult failResult = new ServerUploadResult();
                        failResult.code = r.code;
                        failResult.msg = r.msg;
                        r = failResult;
                    } else {
                        AppLogger.info("ServerAPIRepositoryImpl", "uploadFile success " + r.data.url);
                        success = true;
                    }
                } else {
                    AppLogger.error("ServerAPIRepositoryImpl", "uploadFile result is null");
                    failReason = "失败(result is null)";
                    r = new ServerUploadResult();
                    // Local codes separate the failure paths: -63 for an empty body, -55 for a
                    // timeout and -58 for other exceptions, while a non-2xx reply uses the HTTP
                    // status.
                    r.code = -63;
                    r.msg = "网络似乎有问题.";
                }
            } else {
                AppLogger.error("ServerAPIRepositoryImpl", "uploadFile is not Successful, " + response.code());

                failReason = "失败(httpcode=" + response.code() + ")";

                r = new ServerUploadResult();
                r.code = response.code();
                r.msg = "网络似乎有问题.";
            }
        } catch (SocketTimeoutException e) {
            AppLogger.exception("ServerAPIRepositoryImpl", e);
            failReason = e.getMessage();
            r = new ServerUploadResult();
            r.code = -55;
            r.msg = "请求超时";
        } catch (Exception e) {
            AppLogger.exception("ServerAPIRepositoryImpl", e);

            failReason = e.getMessage();

            r = new ServerUploadResult();
            r.code = -58;
            r.msg = "网络似乎有问题.";
        } finally {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerUploadResult",
                    success ? "成功" : (failReason != null ? failReason : "未知错误"));
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerUploadSpendTime",
                    String.valueOf(System.currentTimeMillis() - startUploadTime));
        }

        return r;
    }

    private String getUploadBaseUrl() {
        CommonUtil.isDebug();
        return "https://test-api.example/app/index.php";
    }

    private String getApiBaseUrl() {
        CommonUtil.isDebug();
        return "https://test-api.example/app/index.php";
    }
}
