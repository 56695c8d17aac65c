/*
 * Static check helpers that return booleans instead of failing. Only the two-argument null check
 * can throw, and the class cannot be instantiated.
 */
package com.nhn.android.util;

public class Assertion {

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private Assertion() {
        throw new AssertionError();
    }

    public static void canNotHappen() {
    }

    /**
     * True when index lies outside the half-open range [min, max). For min 0 and max 5, index 5 or
     * -1 gives true and 4 gives false.
     */
    public static boolean checkBoundary(int index, int max, int min) {
        return index >= max || index < min;
    }

    public static boolean checkInstanceOf(Object object, Class<?> clazz) {
        return clazz.isInstance(object);
    }

    public static boolean checkNotNull(Object object) {
        return checkNotNull(object, false);
    }

    public static boolean checkNotNull(Object object, boolean isPreException) {
        if (object != null) {
            return true;
        } else {
            if (isPreException) {
                throw new NullPointerException();
            } else {
                return false;
            }
        }
    }

    public static boolean checkTrue(boolean condition) {
        return condition;
    }
}
