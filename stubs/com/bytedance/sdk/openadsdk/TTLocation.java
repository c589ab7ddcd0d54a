// Stand-in for the Pangle/TouTiao ad SDK (com.bytedance.sdk.openadsdk): a location handed to the SDK.
package com.bytedance.sdk.openadsdk;

public class TTLocation {
    private final double latitude;
    private final double longitude;

    public TTLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
