/*
 * Concrete AlertEvent that adds no fields or behaviour of its own.
 */
package com.vi.basesdk.core.alertmonitor;

public class SimpleAlertEvent extends AlertEvent {
}
