/*
 * Maps each AddressType to one shared, statically created AddressPool, so a demotion made through
 * a pool is seen by every later caller asking for the same type.
 */
package com.ixvera.ailove.net.Address;

public class AddressRegistry {
    private static AddressPool normalPool = new NormalAddressPool();
    private static AddressPool slowPool = new SlowAddressPool();
    private static AddressPool videoPool = new VideoAddressPool();
    private static AddressPool videoSharePool = new VideoSharePool();
    private static AddressPool materialH5Pool = new WpAddressPool();
    private static AddressPool payVideoPool = new PayVideoAddressPool();

    /**
     * SLOW, VIDEO, VIDEO_SHARE, MATERIAL_H5 and PAY_VIDEO each get their own pool; any other type,
     * null included, falls through to the normal pool.
     */
    public static AddressPool forType(AddressType type) {
        if (type == AddressType.SLOW) {
            return slowPool;
        }
        if (type == AddressType.VIDEO) {
            return videoPool;
        }
        if (type == AddressType.VIDEO_SHARE) {
            return videoSharePool;
        } else if (type == AddressType.MATERIAL_H5) {
            return materialH5Pool;
        } else if (type == AddressType.PAY_VIDEO) {
            return payVideoPool;
        }
        return normalPool;
    }
}
