/*
 * Keeps one process-wide Context in a static field so helpers can reach resources without being
 * handed a context; getArrayString and getColor read through it, so setContext must have run
 * before either is called.
 */
package com.yn.framework.system;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** The application context, set by YNApplication. */
public class ContextManager {

    private static Context sContext;

    public static void setContext(Context context) {
        // Stores the application context when there is one, so the static field does not hold on
        // to an activity; otherwise the given context is kept as it is.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String[] getArrayString(int arrayId) {
        return sContext.getResources().getStringArray(arrayId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(sContext, colorId);
    }
}
