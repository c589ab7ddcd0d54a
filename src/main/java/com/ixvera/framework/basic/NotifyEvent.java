/*
 * Carries the key NotifyCenter uses to choose which listeners receive it.
 */
package com.ixvera.framework.basic;

public class NotifyEvent {
    public String key;
}
