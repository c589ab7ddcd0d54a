package com.ixtebex.lang.net.Address;

/**
 * Gives the address to try next and drops one that failed.
 */
public interface HostProvider {
	HostAddress getCurrent();

	boolean removeAddress(HostAddress address);
}
