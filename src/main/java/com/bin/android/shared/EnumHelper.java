/*
 * Null-tolerant enum lookup by constant name. It returns null for a null name or for a name with
 * no matching constant, instead of throwing.
 */
package com.bin.android.shared;

public class EnumHelper {

    public static <E extends Enum<E>> E lookup(Class<E> enumClass, String constantName) {

        E resultEnum = null;

        if (constantName != null) {

            try {
                // Matching is exact and case-sensitive, so "active" does not find ACTIVE.
                resultEnum = Enum.valueOf(enumClass, constantName);
            } catch (IllegalArgumentException iae) {
                // We can't find the constant so return null;
                resultEnum = null;
            }
        }

        return resultEnum;
    }
}
