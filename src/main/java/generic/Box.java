/*
 * Empty generic class declaring only the type parameter T.
 */
package generic;

public class Box<T> {
}
