package com.yy.mobile.util;

import java.util.Collection;

public class CollectionsHelper {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
