/*
 * Shows toasts from any thread. Every overload ends in the two-argument showNormalMessage, which
 * drops empty messages, reposts itself onto the main looper when called from another thread, and
 * maps duration 1 to a long toast and any other value to a short one.
 */
package com.yn.framework.remind;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

/** Toasts, from any thread. */
public class ToastUtil {

    public static void showNormalMessage(final String message, final int duration) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        // A toast must be made on the main thread. The posted call re-enters this method there,
        // where this check passes, so the toast is shown once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showNormalMessage(message, duration));
            return;
        }
        Toast.makeText(ContextManager.getContext(), message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showNormalMessage(String message) {
        showNormalMessage(message, 0);
    }

    /**
     * isLong overrides duration. For example, (msg, 0, true) passes 1 and shows a long toast,
     * while (msg, 5, false) passes 5 on, which shows a short toast.
     */
    public static void showNormalMessage(String message, int duration, boolean isLong) {
        showNormalMessage(message, isLong ? 1 : duration);
    }

    public static void showNormalMessage(int resId) {
        showNormalMessage(ContextManager.getContext().getString(resId));
    }

    public static void showNormalMessageHandler(String message) {
        showNormalMessage(message);
    }

    public static void showFailMessage(String message) {
        showNormalMessage(message);
    }

    public static void showSuccess(String message) {
        showNormalMessage(message);
    }

    public static void showNewSuccessMessage(String message) {
        showNormalMessage(message, 1);
    }
}
