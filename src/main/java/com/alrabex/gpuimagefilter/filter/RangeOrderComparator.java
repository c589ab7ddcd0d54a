/*
 * Sorts play items by ascending order value, placing null items before all non-null ones, and
 * treating two nulls as equal.
 */
package com.alrabex.gpuimagefilter.filter;

import com.alrabex.gpuimagefilter.utils.PlayItem;

import java.util.Comparator;

class RangeOrderComparator implements Comparator<PlayItem> {
    @Override
    public int compare(PlayItem lhs, PlayItem rhs) {
        if (lhs != null && rhs != null) {
            return lhs.order - rhs.order;
        }
        if (lhs == rhs) {
            return 0;
        }
        return lhs != null ? 1 : -1;
    }
};
