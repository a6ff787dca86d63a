/*
 * Debug logging stub: d takes a value of any type and discards it.
 */
package com.caltavia.mytool.directs.utils;

public class log {
    public static <T> void d(T text) {
    }
}
