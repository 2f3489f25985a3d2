/*
 * Treats a null collection the same as one with no elements.
 */
package com.veltazo.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
