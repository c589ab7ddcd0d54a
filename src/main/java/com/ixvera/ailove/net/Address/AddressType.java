package com.ixvera.ailove.net.Address;

/**
 * The kinds of server a request can go to; AddressRegistry gives each its own pool.
 */
public enum AddressType {
    NORMAL, SLOW, VIDEO, VIDEO_SHARE, MATERIAL_H5, PAY_VIDEO
}
