/*
 * Receiver of a NotifyEvent, registered under a name through Environment.registerNotification.
 */
package com.ixvera.framework.basic;

public interface INotify {
    void onNotify(NotifyEvent e);
}
