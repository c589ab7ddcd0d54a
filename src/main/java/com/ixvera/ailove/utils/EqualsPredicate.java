/*
 * A one-argument predicate that holds when its argument equals the stored value.
 */
package com.ixvera.ailove.utils;

/**
 * The type Equals predicate.
 */
class EqualsPredicate extends FP.UnaryPredicate<Object> {

    Object value;

    @Override
    public boolean test(Object value2) {
        return value2.equals(value);
    }

}
