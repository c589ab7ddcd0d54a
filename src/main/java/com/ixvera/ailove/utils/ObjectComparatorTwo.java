package com.ixvera.ailove.utils;

/**
 * Compares objects with {@link FP#equalsNullSafe(Object, Object)}.
 */
class ObjectComparatorTwo extends FP.EqualityPredicate<Object> {

    /**
     * Delegates straight to FP.equalsNullSafe and adds no logic of its own.
     */
    @Override
    public boolean test(Object t1, Object t2) {
        return FP.equalsNullSafe(t1, t2);
    }
}
