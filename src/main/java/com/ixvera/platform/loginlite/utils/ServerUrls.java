/*
 * Holds a base URL that setTestUrl may replace with any non-empty value, plus HTTP method names
 * and a connect timeout of 10 * 1000; getHttpUrl appends "/" to the current base.
 */
package com.ixvera.platform.loginlite.utils;

import android.text.TextUtils;

public class ServerUrls {
	
	public static final String HTTP = "HTTP";
	public static final String HTTP_SEP = "/";
	
	private static final String HTTP_URL = "https://login.example";

	public static final int HTTP_CONNECT_TIMEOUT = 10 * 1000;
	
	private static String currentHttpUrl = HTTP_URL;
	
	public static final String GET = "GET";
	public static final String POST = "POST";

	public static void setTestUrl(String testHttpUrl) {
		if (!TextUtils.isEmpty(testHttpUrl)) {
			currentHttpUrl = testHttpUrl;
		}
	}
	
	public static String getHttpUrl () {
		return currentHttpUrl+"/";
	}
}
