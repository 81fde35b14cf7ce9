/*
 * True for null or zero-length text; a string of spaces counts as not empty.
 */
package com.lorrato.sdk.utils;

public class StringUtils {
    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
