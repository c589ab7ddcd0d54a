/*
 * Abstract generic class declaring type parameters T and P, with no members.
 */
package generic;

public abstract class TypedPair<T, P> {
}
