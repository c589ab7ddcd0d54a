/*
 * Closed set of three client constants whose numeric values match their array slots 0 to 2;
 * toString returns the name, and the private constructor means no other instances exist.
 */
package com.dralavo.common.ZCOMM;

public final class ClientType {

    private String name;
    private int value;
    private static ClientType[] instances = new ClientType[3];
    public static final ClientType ADR = new ClientType(0, 0, "E_CLIENT_ADR");
    public static final ClientType IOS = new ClientType(1, 1, "E_CLIENT_IOS");
    public static final ClientType XCX = new ClientType(2, 2, "E_CLIENT_XCX");

    private ClientType(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        instances[index] = this;
    }

    public String toString() {
        return this.name;
    }

}
