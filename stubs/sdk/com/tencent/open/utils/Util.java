/*
 * Stand-in for the QQ open SDK's Util, which can't be had here: the string check the app uses.
 */
package com.tencent.open.utils;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
