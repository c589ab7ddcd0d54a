/*
 * Keeps one process-wide proxy configuration and applies it to two HTTP stacks: the params of the
 * shared Apache HttpClient, and the default Authenticator used by HttpURLConnection. Callers first
 * fill the HttpConfig with proxy endpoints (through getProxyInfos) and Base64-encoded credentials
 * keyed by ProxyNetType values. They then call setProxyEnabled, which sets the config flags and
 * applies both stacks. Per-request code can also call setHttpHeaderProxyAuth to add credential
 * headers. The current network type picks the entries used: type 2 selects WAP_HTTP entries, and
 * any other type selects NET_HTTP.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseHttpClient;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {

    private static final String TAG = "HttpProxyManagerTag";
    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * separate managers, each with its own config.
     */
    private static HttpProxyManager mInstance;
    public HttpConfig mGlobalHttpConfig = new HttpConfig();

    public HttpProxyManager() {
        mGlobalHttpConfig = new HttpConfig();
    }

    public static HttpProxyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpProxyManager();
        }
        return mInstance;
    }

    /**
     * Returns the first matching entry in list order and never returns null; with no match the
     * result has ip "" and port 0, which setHttpClientProxy treats as no proxy.
     */
    private HttpProxyInfo getProxyInfoForNetwork() {
        // network type 2 prefers the WAP proxy, falling back to the NET proxy
        if (NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2) {
            for (HttpProxyInfo httpProxyInfo : mGlobalHttpConfig.getProxyInfos()) {
                if (httpProxyInfo.ipType == ProxyNetType.WAP_HTTP) {
                    return httpProxyInfo;
                }
            }
        }
        for (HttpProxyInfo httpProxyInfo : mGlobalHttpConfig.getProxyInfos()) {
            if (httpProxyInfo.ipType == ProxyNetType.NET_HTTP) {
                return httpProxyInfo;
            }
        }
        return new HttpProxyInfo();
    }

    /**
     * Returns true when credentials are installed or when disabling, and false when enabling
     * fails. The credentials and network type are captured now, so after a network change the old
     * pair stays in use until this runs again.
     */
    private boolean setHttpUrlConnectionProxyAuth(final boolean enable) {
        MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
        if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {

            int netType = getProxyNetType();
            // Credentials must be registered under the key getProxyNetType returns for the current
            // network, or this lookup yields null.
            final AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);

            if (authInfo != null) {
                // Stored values are Base64; the decoded bytes become a String in the platform
                // default charset.
                final String dencodeUserName = new String(Base64.decode(authInfo.userName.getBytes(), Base64.NO_WRAP));
                final String decodePassword = new String(Base64.decode(authInfo.passWord.getBytes(), Base64.NO_WRAP));

                // setDefault is JVM-wide, so these credentials answer every proxy challenge of an
                // HttpURLConnection in the process; a server's own challenge gets none.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(dencodeUserName,
                                decodePassword.toCharArray());
                    }
                });

                return true;
            } else {
                MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
            }
        } else {
            // Reached both when disabling and when enabling without a ready config; an
            // Authenticator with no override supplies no credentials and replaces any earlier one.
            Authenticator.setDefault(new Authenticator() {
            });
        }
        // False after a failed enable, true after disabling.
        return !enable;
    }

    /**
     * Changes the params of the client returned by BaseHttpClient, so every later request through
     * it is affected. Returns true after a proxy is set or after disabling, and false if the
     * params can't be read, or if enabling finds the config not ready or no proxy ip.
     */
    public boolean setHttpClientProxy(final boolean enable) {
        HttpParams httpParams = null;
        try {
            httpParams = BaseHttpClient.getHttpClient().getParams();
        } catch (Exception e) {
            MLog.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }

        if (httpParams == null) {
            return false;
        }

        // A ready config whose chosen entry has an empty ip leaves the params untouched, so any
        // earlier proxy and timeouts stay.
        if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {

            HttpProxyInfo httpProxyInfo = getProxyInfoForNetwork();
            if (httpProxyInfo != null && !FP.empty(httpProxyInfo.ip)) {
                // Proxy timeouts are in milliseconds and default to 30000 for connect and 60000
                // for read.
                HttpConnectionParams.setConnectionTimeout(httpParams, mGlobalHttpConfig.getConnectionTimeout());
                HttpConnectionParams.setSoTimeout(httpParams, mGlobalHttpConfig.getSocketTimeout());
                HttpHost proxy = new HttpHost(httpProxyInfo.ip, httpProxyInfo.port);
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + httpProxyInfo.ip + " port = " + httpProxyInfo.port);
                return true;
            } else {
                MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
            }

        } else {
            // Disabling, or enabling without a ready config, removes the proxy and uses
            // normalTimeout (10000 ms by default) for both connect and read.
            MLog.info(TAG, "set httpParams DEFAULT_PROXY");
            HttpConnectionParams.setConnectionTimeout(httpParams, mGlobalHttpConfig.getNormalTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, mGlobalHttpConfig.getNormalTimeout());
            httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        return !enable;
    }

    /**
     * Unlike the Authenticator path, this looks up credentials by the network type at each call.
     * Nothing is added if the request is null, the config isn't ready, no AuthInfo exists for the
     * key, or the request has no header map; logging happens only while the proxy flag is on.
     */
    public void setHttpHeaderProxyAuth(Request request) {
        boolean isBebug = mGlobalHttpConfig.isProxyEnabled;

        if (request == null || !mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            if (isBebug) {
                MLog.info(TAG, "skip set authorization, disabled or empty info.");
            }
            return;
        }

        int netType = getProxyNetType();
        AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);

        if (authInfo != null) {
            String dencodeUserName = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
            String decodePassword = new String(Base64.decode(authInfo.passWord, Base64.NO_WRAP));

            UnicomAuthInfo unicomAuthInfo = new UnicomAuthInfo(dencodeUserName, decodePassword);
            if (request.getHeaders() != null) {
                // putAll overwrites any same-named header already on the request with the pair
                // UnicomAuthInfo builds from the decoded values.
                request.getHeaders().putAll(unicomAuthInfo.getHttpProxyAuthInfo());
                if (isBebug) {
                    MLog.debug(TAG, "add proxy header, netType = " + netType);
                }
            }
        } else {
            if (isBebug) {
                MLog.warn(TAG, "skip set authorization,can't find.");
            }
        }
    }

    /**
     * @param enabled : change config.
     * @return : whether the proxy settings were applied.
     */
    public boolean setProxyEnabled(boolean enabled) {
        MLog.info(TAG, "setProxyEnabled " + enabled);
        // Disabling returns true unless the HttpClient params can't be read.
        return mGlobalHttpConfig.setProxyEnabled(enabled);
    }

    /**
     * Maps NetworkUtils type 2 to WAP_HTTP (100) and every other type to NET_HTTP (200); these are
     * the keys used to find AuthInfo entries.
     */
    private int getProxyNetType() {
        int netType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
        if (netType == 2) {
            return ProxyNetType.WAP_HTTP;
        } else {
            return ProxyNetType.NET_HTTP;
        }
    }


    /**
     * Holds credentials but toString leaves out username and password, so logging an instance does
     * not print them.
     */
    public static class ProxyInfo implements Serializable {
        public String ip = "";
        public int port = 0;
        public String username = "";
        public String password = "";
        public int ipType = 0; // refer to ProxyNetType

        public ProxyInfo() {
        }

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;

        }

        @Override
        public String toString() {
            return "ProxyInfo{" +
                    "ip:" + ip +
                    ";port:" + port +
                    ";ipType:" + ipType +
                    ";}";
        }
    }


    public static class HttpProxyInfo {
        public String ip = "";
        public int port = 0;
        public int ipType = 0; // refer to ProxyNetType

        public HttpProxyInfo() {
        }

        /**
         * Argument order is ip, ipType, port, unlike ProxyInfo's ip, port order; ipType must equal
         * a ProxyNetType value to be picked, and the default 0 matches none.
         */
        public HttpProxyInfo(String ip, int ipType, int port) {
            this.ip = ip;
            this.ipType = ipType;
            this.port = port;
        }
    }

    /**
     * Both values are expected Base64-encoded and are decoded only when applied.
     */
    public class AuthInfo {
        public String userName = "";
        public String passWord = "";
    }

    /**
     * Proxy ip types.
     */
    public class ProxyNetType {
        public static final int WAP_HTTP = 100;
        public static final int WAP_TCP = 101;
        public static final int NET_HTTP = 200;
        public static final int NET_TCP = 201;
    }

    /**
     * As an inner class, its setProxyEnabled runs the outer manager's apply methods, which read
     * the manager's mGlobalHttpConfig field rather than this instance.
     */
    public class HttpConfig {
        private boolean isProxyEnabled = false;
        private boolean isAuthorizationEnabled = false;
        private int connectionTimeout = 30000;
        private int socketTimeout = 60000;
        private int normalTimeout = 10000;
        private Map<Integer, AuthInfo> authorizationInfos = new HashMap<Integer, AuthInfo>();
        private List<HttpProxyInfo> proxyInfos = new ArrayList<HttpProxyInfo>();

        public HttpConfig() {
        }

        /**
         * put replaces an earlier entry with the same ipType.
         */
        public void addAuthorizationInfo(int ipType, String userName, String passWord) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.userName = userName;
            authInfo.passWord = passWord;
            authorizationInfos.put(ipType, authInfo);
        }

        public boolean isProxyWithAuthEnabled() {
            // Ready only when both flags are on and at least one credential and one proxy entry
            // exist; each apply path checks this.
            return isProxyEnabled && isAuthorizationEnabled && authorizationInfos.size() > 0 && proxyInfos.size() > 0;
        }



        /**
         * Both flags are set before applying because the apply methods read them through
         * isProxyWithAuthEnabled; authorization follows the proxy flag and has no separate public
         * switch.
         */
        public boolean setProxyEnabled(boolean isEnabled) {
            MLog.info(TAG, "setProxyEnabled enable = " + isEnabled);
            isProxyEnabled = isEnabled;
            setAuthorizationEnabled(isEnabled);
            boolean httpUrlConnetionResult = setHttpUrlConnectionProxyAuth(isEnabled);
            MLog.info(TAG, "setProxyEnabled result = " + httpUrlConnetionResult);
            // setHttpClientProxy sits on the left of &&, so it runs whatever the URL-connection
            // result was.
            return setHttpClientProxy(isEnabled) && httpUrlConnetionResult;
        }

        private void setAuthorizationEnabled(boolean isEnabled) {
            this.isAuthorizationEnabled = isEnabled;
        }



        /**
         * Returns the live map, and getProxyInfos the live list; changes take effect only at the
         * next setProxyEnabled or setHttpHeaderProxyAuth call.
         */
        public Map<Integer, AuthInfo> getAuthorizationInfos() {
            return authorizationInfos;
        }

        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public int getNormalTimeout() {
            return normalTimeout;
        }

        public List<HttpProxyInfo> getProxyInfos() {
            return proxyInfos;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }

        public boolean isAuthorizationEnabled() {
            return isAuthorizationEnabled;
        }

        public boolean isProxyEnabled() {
            return isProxyEnabled;
        }


        /**
         * Timeout setters take effect at the next setHttpClientProxy call.
         */
        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }

        public void setNormalTimeout(int normalTimeout) {
            this.normalTimeout = normalTimeout;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }
    }

    public HttpConfig getGlobalHttpConfig() {
        return mGlobalHttpConfig;
    }
}
