/*
 * Persists the last good address for each address type in SharedPreferences. The value is a
 * "host:port" string, stored under "last_address_" followed by the type.
 */
package com.ixtebex.lang.utils;

import android.content.SharedPreferences;

import com.ixtebex.lang.net.Address.AddressType;
import com.ixtebex.lang.net.Address.HostAddress;

public class AddressPrefs{
	protected static SharedPreferences prefs;

	/** Sets the preferences that keep the last good address of each type (BiApplication, at start). */
	public static void init(SharedPreferences sharedPreferences) {
		prefs = sharedPreferences;
	}

	/**
	 * Returns null when the stored value has no colon, when the port is not a number, or on any
	 * exception, such as when init has not run. Example: "main-server.example:80" splits into that
	 * host and port 80.
	 */
	public static HostAddress loadLastAddress(NetUtils.NetType netType, AddressType addressType) {
		try {
			String key = "last_address" + "_" + addressType;
			String adrstr = prefs.getString(key, "");
			String[] pair = adrstr.split(":");
			if(pair.length >=2) {
				return new HostAddress(pair[0], Integer.valueOf(pair[1]));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean saveLastAddress(AddressType addressType, HostAddress address) {
		
		if(address == null)
			return false;
		
		String key = "last_address" + "_" + addressType;
		String value = address.host + ":" + address.port;
		// commit() writes synchronously and returns whether the write succeeded.
		return prefs.edit().putString(key, value).commit();
	}
}
