package error;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The failure of an HTTP request: the HTTP or business code and a message. Failures before any
 * answer use the negative codes below.
 */
public class HttpError2 {
    public static final int CODE_NO_NETWORK = -10001;
    public static final int CODE_NO_RESPONSE = -10002;
    public static final int CODE_EMPTY_BODY = -10003;

    public final int code;
    public final String message;

    public HttpError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HttpError2 networkUnavailable() {
        return new HttpError2(CODE_NO_NETWORK, "network unavailable");
    }

    public static HttpError2 noNetwork() {
        return networkUnavailable();
    }

    public static HttpError2 noResponse() {
        return new HttpError2(CODE_NO_RESPONSE, "no response");
    }

    public static HttpError2 requestFailed() {
        return new HttpError2(CODE_NO_RESPONSE, "request failed");
    }

    public static HttpError2 emptyBody() {
        return new HttpError2(CODE_EMPTY_BODY, "empty body");
    }

    /** The status code with the error body's text, or null when the body is missing or unreadable. */
    public static HttpError2 fromResponse(Response<?> response) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            String text = body.string();
            return text.isEmpty() ? null : new HttpError2(response.code(), text);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "HttpError2{code=" + code + ", message=" + message + "}";
    }
}
