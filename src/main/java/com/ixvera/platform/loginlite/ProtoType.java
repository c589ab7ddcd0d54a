/*
 * Enumerates two payload formats, PB and JSON, each given a lowercase label.
 */
package com.ixvera.platform.loginlite;

public enum ProtoType {
    PB("pb"),
    JSON("json"),
    ;

    ProtoType(String str) {
    }
}
