/*
 * Reads the device serial from the ro.serialno system property by calling
 * android.os.SystemProperties.get through reflection with the given context's class loader, and
 * returns null if any step of the lookup throws.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class DeviceUtils {
    public final static String getSerialNumber(Context context){
        return getSystemProperty(context, "ro.serialno");
    }

    // Reads a value through the hidden android.os.SystemProperties class via reflection
    private static final String getSystemProperty(Context context,String propName) {
        String line;
        try {
            Class<?> c =context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            line = (String)get.invoke(c, propName);
        }
        catch (Exception ex) {
            // A missing class, a missing method or a failed invoke all end up here, so callers
            // must expect a null serial.
            return null;
        }
        return line;
    }
}
