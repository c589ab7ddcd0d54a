/*
 * The SLOW book has no alternates. Its list holds a fresh default plus any address saved in
 * preferences.
 */
package com.ixtebex.lang.net.Address;

import java.util.ArrayList;
import java.util.List;

class SlowAddressBook extends AddressBook {

	@Override
	public List<HostAddress> loadAddresses() {
		return new ArrayList<HostAddress>();
	}

	@Override
	public HostAddress createDefault() {
		return new HostAddress("static-server.example", 80);
	}

	@Override
	public AddressType getType() {
		return AddressType.SLOW;
	}
	
}
