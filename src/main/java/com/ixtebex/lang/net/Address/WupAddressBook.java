/*
 * Supplies the same addresses and order choice as the RES book, under the WUP type, so its choice
 * is saved under its own preferences key.
 */
package com.ixtebex.lang.net.Address;

import app.Flags;

import java.util.ArrayList;
import java.util.List;

class WupAddressBook extends AddressBook {
	private HostAddress defaultAddress;
	private List<HostAddress> addressList;
	
	@Override
	public List<HostAddress> loadAddresses() {

		// Built on the first call and cached, so later calls return the same list and order.
		if(addressList == null) {
			addressList = new ArrayList<HostAddress>();

			long tm=System.currentTimeMillis(); // random
		    // The clock's parity decides which of the two alternates comes first.
		    if(tm%2==0) { // random
		    	addressList.add(new HostAddress("203.0.113.10", 80)); 
				addressList.add(new HostAddress("203.0.113.11", 80)); 
				
		    }else {
		    	addressList.add(new HostAddress("203.0.113.11", 80)); 
		    	addressList.add(new HostAddress("203.0.113.10", 80)); 
		    }
		    
		}
		
		return addressList;
	
	}

	@Override
	public HostAddress createDefault() {
		// Cached after the first call. Flags.isEnabled() is read only once per instance.
		if(defaultAddress == null) {
			if(Flags.isEnabled()) {
				defaultAddress = new HostAddress("203.0.113.12", 8083);
			}else {
				defaultAddress = new HostAddress("main-server.example", 80);
			}
		}
		return defaultAddress;
	}

	@Override
	public AddressType getType() {
		return AddressType.WUP;
	}
}
