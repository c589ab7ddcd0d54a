/*
 * A mutable host and port pair. Two are equal when their ports match and their hosts are both null
 * or are equal strings.
 */
package com.ixtebex.lang.net.Address;

/**
 * 主机地址
 * (hostname,port)二元组， 定义主机地址
 */
public class HostAddress {
	public String host;
	public int port;
	public HostAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof HostAddress) {
			HostAddress ha	= (HostAddress)o;
			return port == ha.port && ((host == null && ha.host == null) || (host != null && host.equals(ha.host)));
		}
		return false;
	}
	@Override
	public String toString() {
		// Uses the same host:port form that AddressPrefs stores and parses back.
		return host + ":" + port;
	}
}
