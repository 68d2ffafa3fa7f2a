/*
 * Widens a float to double through its shortest decimal string, so 0.1f becomes 0.1 rather than
 * 0.10000000149011612.
 */
package com.ralbezo.c;

public class FloatUtils {
    public static double floatToDouble(float value) {
        // 经由字符串转换为double
        return Double.valueOf(String.valueOf(value));
    }
}
