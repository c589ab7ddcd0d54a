/*
 * Enumerates female, male and unknown as the three gender values.
 */
package com.vi.baseapi.user;

public enum GenderBridge {
    Female,
    Male,
    Unknown
}
