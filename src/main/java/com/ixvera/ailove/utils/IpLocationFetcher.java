/*
 * Looks up the device's external IP and location with two blocking HTTP GETs over one shared
 * OkHttp client, and stores the parsed results in the public cityInfo and ipInfo fields of a
 * singleton. fetchIpInfoAsync runs the chain on a new thread: the city lookup yields an address
 * (cip), which is then passed to the IP-info lookup. Each fetch invokes its callback from a
 * finally block, so the callback gets the currently stored value even when the request or parsing
 * throws.
 */
package com.ixvera.ailove.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixtebex.lang.utils.BoxLog;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.entity.CheckExtIPInfo;
import app.dns.OkHttpDnsProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import app.Flags;
import com.ixvera.ailove.utils.okhttp.RetryInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * ip地址和地区获取
 */
public class IpLocationFetcher {
    /**
     * Starts as an empty bean so that describe and the callbacks have a non-null value before any
     * fetch succeeds; each successful parse replaces it whole.
     */
    public CheckExtIPInfo.ExtCityBean cityInfo = new CheckExtIPInfo.ExtCityBean();   /** 城市信息 */
    public CheckExtIPInfo.ExtIPInfo ipInfo = new CheckExtIPInfo.ExtIPInfo();         /** 外网IP信息 */

    private static final IpLocationFetcher instance = new IpLocationFetcher();

    /**
     * volatile, so the double-checked lock in getHttpClient hands a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient mClient;

    private IpLocationFetcher(){
        getHttpClient();
    }


    /**
     * Builds the client lazily under a lock on the OkHttpClient class object; every later call
     * returns that same instance.
     */
    public static OkHttpClient getHttpClient() {
        if (mClient == null) {
            synchronized (OkHttpClient.class) {
                if (mClient == null) {
                    //log组建
                    HttpLoggingInterceptor logging = null;
                    // Body-level HTTP logging, routed to BoxLog, is attached only in debug mode.
                    if (Flags.isDebugMode()) {
                        logging = new HttpLoggingInterceptor((String message) -> {
                            BoxLog.debug("OkHttpLogging", message);
                        });
                        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                    }

                    //okHttp 客户端
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Connect, read and write each time out after 30 seconds.
                    builder.connectTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);

                    //dns
                    builder.dns(OkHttpDnsProvider.INSTANCE.getDns());

                    if (Flags.isDebugMode() && logging != null) {
                        builder.addInterceptor(logging);
                    }

                    // Added after the logging interceptor, so it runs inside that interceptor's
                    // chain.
                    builder.addInterceptor(new RetryInterceptor());

                    builder.retryOnConnectionFailure(true);

                    mClient = builder.build();
                    // Caps concurrent asynchronous calls at 10; the synchronous execute() calls in
                    // this class are not counted against it.
                    mClient.dispatcher().setMaxRequests(10);
                }
            }
        }
        return mClient;
    }

    /**
     * 用于将输入流转换成字符串
     *
     * @param is    输入流
     * @return 读取的内容，出错时为null
     */
    private String readStream(InputStream is) {
        try {
            // The \A delimiter (start of input) makes the Scanner return the whole stream as a
            // single token; an empty stream yields "".
            Scanner s = new Scanner(is).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取城市信息
     *
     * @param action 完成后回调，可为null
     * @return 城市信息
     */
    public CheckExtIPInfo.ExtCityBean fetchCityInfo(Method.Action1<CheckExtIPInfo.ExtCityBean> action) {
        try {
            String resp = null;
            String urlStr = "http://pv.sohu.com/cityjson?ie=utf-8";

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(urlStr)
                    .addHeader("Content-Type", "application/octet-stream")
                    .build();
            // Blocking call, so callers should be off the UI thread; fetchIpInfoAsync provides
            // such a thread.
            okhttp3.Response response = getHttpClient().newCall(request).execute();

            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                resp = readStream(inputStream);
            }
            response.close();
            if (!resp.isEmpty()) {
                String toJson = resp.substring(resp.indexOf("{"), resp.indexOf("}") + 1);
                Gson gson = new Gson();
                cityInfo = gson.fromJson(toJson, CheckExtIPInfo.ExtCityBean.class);
            }

            Log.e("ExtNetworkIPUtil", "checkExternalNetworkCityIP()-->mExtCityBean:" + (null != cityInfo ? cityInfo.toString() : ""));
            return cityInfo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a caught exception, so action receives whatever
            // cityInfo holds then, possibly the previous or default bean.
            if (action != null) {
                action.invoke(cityInfo);
            }
        }
        // Reached only after an exception was caught; the field is returned unchanged.
        return cityInfo;
    }


    /**
     * 在子线程获取城市信息，再通过城市信息中的ip获取ip信息
     *
     * @param action 获取ip信息后回调，可为null
     */
    public void fetchIpInfoAsync(Method.Action1<CheckExtIPInfo.ExtIPInfo> action) {
        try {
            // A new thread is started on each call; the result reaches the caller only through
            // action, after both lookups finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchCityInfo(new Method.Action1<CheckExtIPInfo.ExtCityBean>() {
                        @Override
                        public void invoke(CheckExtIPInfo.ExtCityBean bean) {
                            // The IP lookup is chained only when the city result carries a
                            // non-empty cip; otherwise action is never invoked.
                            if (bean != null && !TextUtils.isEmpty(bean.cip)) {
                                fetchIpInfo(bean.cip, action);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取ip信息
     *
     * @param action 完成后回调，可为null
     * @return ip信息
     */
    public CheckExtIPInfo.ExtIPInfo fetchIpInfo(String cityIP,Method.Action1<CheckExtIPInfo.ExtIPInfo> action) {
        try {
            String resp = null;
            String urlStr = String.format("http://ip.taobao.com/service/getIpInfo.php?ip=%s",cityIP);

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(urlStr)
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET4.0C; InfoPath.2; .NET4.0E)")
                    .build();
            okhttp3.Response response = getHttpClient().newCall(request).execute();

            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                resp = readStream(inputStream);
            }
            response.close();
            // Unlike the city response, this body is parsed as JSON in full.
            if (!resp.isEmpty()) {
                Gson gson = new Gson();
                ipInfo = gson.fromJson(resp, CheckExtIPInfo.ExtIPInfo.class);
            }

            Log.e("ExtNetworkIPUtil", "checkExternalNetworkCityIP()-->mExtIPInfo:" + (null != ipInfo ? ipInfo.toString() : ""));
            return ipInfo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (action != null) {
                action.invoke(ipInfo);
            }
        }
        return ipInfo;
    }

    /**
     * Produces "city, brief" from the stored results, or "city, code" when ipInfo has no data; any
     * exception yields null instead of a partial string.
     */
    public String describe() {
        try {
            StringBuffer sb = new StringBuffer();
            if (cityInfo != null) {
                sb.append(cityInfo.toString());
            }
            if (ipInfo != null && ipInfo.data != null) {
                sb.append(", ");
                sb.append(ipInfo.data.getDataBrief());
            }else if(ipInfo != null){
                sb.append(", ");
                sb.append(ipInfo.code);
            }
            return sb.toString();
        }catch (Exception e){
            return null;
        }
    }

    public static IpLocationFetcher getInstance() {
        return instance;
    }

    /**
     * Re-fetches in the background without a callback; the results land only in the fields.
     */
    public void refresh(){
        fetchIpInfoAsync(null);
    }
}
