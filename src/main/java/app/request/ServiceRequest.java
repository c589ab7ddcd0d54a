package app.request;

import java.util.Map;

/**
 * The part of a request that the RPC service channel sends: which server and function, and the
 * headers that route it.
 */
public class ServiceRequest {
    private String serverName;
    private String funcName;
    private String businessContext;
    private String protoType;
    private String traceId;
    private Map<String, String> routeArgs;
    private Map<String, String> clientHeaders;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getBusinessContext() {
        return businessContext;
    }

    public void setBusinessContext(String businessContext) {
        this.businessContext = businessContext;
    }

    public String getProtoType() {
        return protoType;
    }

    public void setProtoType(String protoType) {
        this.protoType = protoType;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Map<String, String> getRouteArgs() {
        return routeArgs;
    }

    public void setRouteArgs(Map<String, String> routeArgs) {
        this.routeArgs = routeArgs;
    }

    public Map<String, String> getClientHeaders() {
        return clientHeaders;
    }

    public void setClientHeaders(Map<String, String> clientHeaders) {
        this.clientHeaders = clientHeaders;
    }
}
