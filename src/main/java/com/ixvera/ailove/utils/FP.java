/*
 * Null-safe helpers and small generic function types. isNullOrEmpty treats null like an empty
 * collection. The two abstract predicate classes turn a primitive boolean test into the boxed
 * Boolean apply of UnaryFunc and BinaryFunc, so a subclass only implements test.
 */
package com.ixvera.ailove.utils;

import java.util.Collection;

public class FP {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls are equal, and a null first argument with a non-null second is unequal.
        // Otherwise a.equals(b) decides, so a null b is handled by that equals.
        if (a == null && b == null) return true;

        if (a == null) return false;
        return a.equals(b);
    }

    /** Predicate with one argument. */
    public static abstract class UnaryPredicate<A> implements UnaryFunc<Boolean, A> {
        @Override
        public Boolean apply(A in) {
            return test(in);
        }

        public abstract boolean test(A a);
    }

    /** Predicate with two arguments. */
    public static abstract class EqualityPredicate<A> implements BinaryFunc<Boolean, A, A> {
        @Override
        public Boolean apply(A a, A b) {
            return test(a, b);
        }

        public abstract boolean test(A a, A b);
    }

    /** Function with one argument. */
    public interface UnaryFunc<R, A> {
        R apply(A a);
    }

    /** Function with two arguments. */
    public interface BinaryFunc<R, A, B> {
        R apply(A a, B b);
    }

    public static class Placeholder {
    }

    public static class TripleHolder<A, B, C> {
    }
}
