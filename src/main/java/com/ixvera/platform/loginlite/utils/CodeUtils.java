/*
 * Turns numeric strings into int or long values without throwing: null, empty or unparsable input,
 * such as "12a" or an out-of-range "3000000000" for int, yields the caller's default.
 */
package com.ixvera.platform.loginlite.utils;

import android.text.TextUtils;

public class CodeUtils {

	public static int parseCode(String codeStr, int defaultCode) {
		int intCode = defaultCode;
		try {
			if (!TextUtils.isEmpty(codeStr))
				intCode = Integer.parseInt(codeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intCode;
	}

	public static long parseLongCode(String codeStr, int defaultCode) {
		long intCode = defaultCode;
		try {
			if (!TextUtils.isEmpty(codeStr))
				intCode = Long.parseLong(codeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intCode;
	}
}
