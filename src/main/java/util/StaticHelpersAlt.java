/*
 * Holder class that cannot be instantiated and declares no members.
 */
package util;

public class StaticHelpersAlt {
    private StaticHelpersAlt() { }
}
