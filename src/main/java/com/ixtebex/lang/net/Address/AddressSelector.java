/*
 * Maps each AddressType to one shared AddressBook, built once when this class loads. Any other
 * value, including null, gets null.
 */
package com.ixtebex.lang.net.Address;

/**
 * 地址选择器
 * 实现基本的地址选择策略
 */
public class AddressSelector {
	/**
	 * Each book's constructor reads and may write AddressPrefs, so AddressPrefs.init must run
	 * before this class is first used.
	 */
	private static AddressBook normalBook = new NormalAddressBook();
	private static AddressBook slowBook = new SlowAddressBook();
	private static AddressBook wupBook = new WupAddressBook();
	private static AddressBook resBook = new ResAddressBook();
	
	public static AddressBook forType(AddressType addressType) {
		if(addressType == AddressType.SLOW) {
			return slowBook;
		}else if(addressType == AddressType.NORMAL) {
			return normalBook;
		}else if(addressType == AddressType.WUP) {
			return wupBook;
		}else if(addressType == AddressType.RES) {
			return resBook;
		}
		
		return null;
	}
}
