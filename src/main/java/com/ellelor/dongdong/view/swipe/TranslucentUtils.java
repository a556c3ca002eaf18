/*
 * Uses reflection to make an activity's window translucent, so the screen below shows through
 * while the activity is swiped away. makeTranslucent picks the variant for the running API level.
 * Both variants find Activity's nested listener type by name and then call convertToTranslucent
 * with a null listener. If a lookup or call fails, the stack trace is printed and the activity
 * stays as it was.
 */
package com.ellelor.dongdong.view.swipe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentUtils {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("unchecked")
	public static void makeTranslucent(Activity activity) {
        // From Lollipop onward the method also takes an ActivityOptions argument, so a different
        // lookup is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeTranslucentLollipop(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
	}

	public static void makeTranslucentLegacy(Activity activity) {
		try {
			Class<?> klazz = Activity.class;
			Class<?> translucentConversionListenerClazz = null;
			Class<?>[] classes = klazz.getDeclaredClasses();
			// The last nested class whose simple name contains the text is used; if none matches,
			// the type stays null and getDeclaredMethod throws, which the catch handles.
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains(
						"TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}
            Method method = klazz.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
			method.setAccessible(true);
			// Wrapping null in an array passes one null argument, not an empty argument list.
			method.invoke(activity, new Object[] { null });
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void makeTranslucentLollipop(Activity activity) {
		try {
			Class<?> klazz = Activity.class;
			Method getActivityOptions = klazz
					.getDeclaredMethod("getActivityOptions");
			getActivityOptions.setAccessible(true);
			// The activity's current options are read and passed back on, not replaced.
			Object options = getActivityOptions.invoke(activity);

			Class<?> translucentConversionListenerClazz = null;
			Class<?>[] classes = klazz.getDeclaredClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains(
						"TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}

            Method convertToTranslucent = klazz
					.getDeclaredMethod("convertToTranslucent",
							translucentConversionListenerClazz,
							ActivityOptions.class);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, null, options);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
