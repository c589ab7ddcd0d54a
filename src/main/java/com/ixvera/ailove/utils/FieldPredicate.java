/*
 * A unary predicate that hands the stored expected value and its argument, in that order, to a
 * two-argument equality predicate.
 */
package com.ixvera.ailove.utils;

/**
 * The type Field predicate.
 */
class FieldPredicate extends FP.UnaryPredicate<Object> {

    Object expected;

    FP.EqualityPredicate predicate;

    @Override
    public boolean test(Object value) {
        return predicate.test(expected, value);
    }

}
