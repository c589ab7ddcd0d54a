/*
 * Holds left_time as a long, the time remaining in a countdown.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class FestivalCountdown implements Serializable {
    public long left_time;
}
