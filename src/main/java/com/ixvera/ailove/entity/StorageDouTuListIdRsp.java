/*
 * Holds a single package-private message string; not Serializable.
 */
package com.ixvera.ailove.entity;

public class StorageDouTuListIdRsp {
    String sMsg;
}
