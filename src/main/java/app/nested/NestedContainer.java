/*
 * Outer class with two empty inner classes; creating either one requires a NestedContainer
 * instance.
 */
package app.nested;

public class NestedContainer {
    public class NestedItemA {
    }

    public class NestedItemB {
    }
}
