package tv.athena.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

/**
 * A response whose body is converted to the request's result type when first read: String,
 * InputStream and byte[] as they come, anything else from JSON.
 */
public class HttpResponse<T> implements IResponse<T> {

    private static final Gson GSON = new Gson();

    private final Type mResponseType;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private int mStatusCode;
    private ResponseBody mBody;
    private IRequest<T> mRequest;
    private T mResult;
    private boolean mConverted;

    public HttpResponse(Type responseType) {
        mResponseType = responseType;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setBody(ResponseBody body) {
        mBody = body;
    }

    public void setRequest(IRequest<T> request) {
        mRequest = request;
    }

    @Override
    public String getHeader(String name) {
        return mHeaders.get(name);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /** The converted body; null when there is none or it does not convert. */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        if (!mConverted && mBody != null) {
            mConverted = true;
            try {
                if (mResponseType == InputStream.class) {
                    mResult = (T) mBody.byteStream();
                } else if (mResponseType == String.class) {
                    mResult = (T) mBody.string();
                } else if (mResponseType == byte[].class) {
                    mResult = (T) mBody.bytes();
                } else {
                    try {
                        mResult = GSON.fromJson(mBody.charStream(), mResponseType);
                    } finally {
                        mBody.close();
                    }
                }
            } catch (IOException | RuntimeException e) {
                mResult = null;
            }
        }
        return mResult;
    }
}
