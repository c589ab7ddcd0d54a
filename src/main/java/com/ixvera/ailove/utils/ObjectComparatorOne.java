package com.ixvera.ailove.utils;

/**
 * Compares objects with {@link FP#equalsNullSafe(Object, Object)}.
 */
class ObjectComparatorOne extends FP.EqualityPredicate<Object> {

    /**
     * Same test as ObjectComparatorTwo and ObjectComparatorThree.
     */
    @Override
    public boolean test(Object t1, Object t2) {
        return FP.equalsNullSafe(t1, t2);
    }
}
