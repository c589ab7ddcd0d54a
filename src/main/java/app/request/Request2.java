package app.request;

import com.ixvera.platform.base.request.HttpRequest;

/**
 * One request of the login SDK as the channels see it: the body, an optional retry strategy, and
 * the per-channel parts (the RPC service request and the HTTP request).
 */
public class Request2 {
    private byte[] data;
    private Retry retry;
    private ServiceRequest serviceRequest;
    private HttpRequest httpRequest;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Retry getRetry() {
        return retry;
    }

    public void setRetry(Retry retry) {
        this.retry = retry;
    }

    public ServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }
}
