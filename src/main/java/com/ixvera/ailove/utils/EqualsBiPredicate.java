package com.ixvera.ailove.utils;

/**
 * The type Equals bi predicate.
 */
class EqualsBiPredicate extends FP.EqualityPredicate<Object> {

    @Override
    public boolean test(Object value1, Object value2) {
        return value2.equals(value1);
    }

}
