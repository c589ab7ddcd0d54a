package com.ixtebex.lang.net.Address;

/**
 * The kinds of server a request can go to; each has its own AddressBook.
 */
public enum AddressType {
	NORMAL, SLOW, WUP, RES
}
