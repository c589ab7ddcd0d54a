package com.ixtebex.lang.net.Address;

import java.util.ArrayList;
import java.util.List;

class NormalAddressBook extends AddressBook {

	@Override
	public List<HostAddress> loadAddresses() {
		// No extra addresses, so this book only ever holds its default.
		return new ArrayList<HostAddress>();
	}

	@Override
	public HostAddress createDefault() {
		return new HostAddress("main-server.example", 80);
	}

	@Override
	public AddressType getType() {
		return AddressType.NORMAL;
	}
}
