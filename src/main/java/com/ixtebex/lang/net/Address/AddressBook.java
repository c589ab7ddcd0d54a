/*
 * Keeps an ordered list of candidate server addresses for one address type, and the head of the
 * list is the address in use. The constructor fills the list from subclass hooks, then moves the
 * address saved in AddressPrefs to the front. removeAddress drops a failing entry, which promotes
 * the next one, and saves the new head.
 */
package com.ixtebex.lang.net.Address;

import app.Flags;
import com.ixtebex.lang.utils.AddressPrefs;
import com.ixtebex.lang.utils.NetUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 服务器地址簿抽象类
 */
public abstract class AddressBook implements HostProvider {
	
	private LinkedList<HostAddress> addresses = new LinkedList<HostAddress>();
	private HostAddress current;
	
	/**
	 * Calls the subclass hooks, so they run before any subclass field initializers. When Flags is
	 * enabled, only the default is kept.
	 */
	public AddressBook() {
		// load from codes!
		if(!Flags.isEnabled()) {
			addresses.addAll(loadAddresses());
		}
		current = createDefault();
		// The default goes last, so loaded addresses are tried first.
		addresses.add(current);
		
		// load last good address
		HostAddress la = AddressPrefs.loadLastAddress(NetUtils.getNetType(), getType());
		if(la == null) {
			AddressPrefs.saveLastAddress(getType(), addresses.peek());
		}else {
			// move to first
			addresses.remove(la);
			// Example: the list [X, Y, default] with Y saved becomes [Y, X, default]. A saved
			// address that is not in the list is still put first.
			addresses.addFirst(la);
		}
	}
	
	public abstract List<HostAddress> loadAddresses();
	
	protected abstract HostAddress createDefault();
	
	protected abstract AddressType getType();
	
	
	public synchronized HostAddress getCurrent() {
		HostAddress adr = addresses.peek();
		return adr == null ? current : adr;
	}
	public synchronized boolean removeAddress(HostAddress address) {
		boolean ret = addresses.remove(address);
		
		// Refilling with the default keeps the list from ever being empty.
		if(addresses.size() == 0)
			addresses.add(current);
		
		AddressPrefs.saveLastAddress(getType(), getCurrent());
		
		return ret;
	}
}
