/*
 * Reads the country and language of either the JVM default locale or a Context's resource
 * configuration; on API 24 and later, the Context forms take the first entry of the
 * configuration's locale list.
 */
package com.ixvera.platform.loginlite.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {
	private static Locale getLocale(Context context) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= 24) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = context.getResources().getConfiguration().locale;
		}
		return locale;
	}

	/**
	 * The no-Context forms map a null result to "", while the Context forms return the locale's
	 * value as it is.
	 */
	public static String getSystemCountry() {
		String country = Locale.getDefault().getCountry();
		return country == null ? "" : country;

	}

	public static String getSystemCountry(Context context) {
		Locale locale = getLocale(context);
		return locale.getCountry();

	}

	public static String getSystemLanguage() {
		String lang = Locale.getDefault().getLanguage();
		return lang == null ? "" : lang;

	}

	public static String getSystemLanguage(Context context) {
		Locale locale = getLocale(context);
		return locale.getLanguage();

	}

}
