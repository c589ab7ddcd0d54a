/*
 * Carries one int event value in a public mutable field.
 */
package event;

public class EventHolder {
    public int event;
}
