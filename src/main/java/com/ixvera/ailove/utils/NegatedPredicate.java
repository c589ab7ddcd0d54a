/*
 * Inverts the wrapped predicate's test result for each input.
 */
package com.ixvera.ailove.utils;

/**
 * A negated predicate.
 */
class NegatedPredicate extends FP.UnaryPredicate<Object> {
    FP.UnaryPredicate predicate;

    @Override
    public boolean test(Object t) {
        return !predicate.test(t);
    }
}
