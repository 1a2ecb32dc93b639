/*
 * Static helpers over the Android platform: unit and screen measurements, storage paths, manifest
 * metadata, identifiers, clipboard, soft keyboard, window flags, and intents that open the dialer,
 * installer, settings, home screen, store page or another installed app. Many resolve their
 * context through context(), so they need no activity, while others take an activity or context
 * from the caller. Nothing is cached, so each call asks the system again.
 */
package com.yn.framework.system;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.UUID;

public class SystemUtil {

    /**
     * The shared context from ContextManager, used wherever the caller passes none.
     */
    private static Context context() {
        return ContextManager.getContext();
    }

    public static int dipTOpx(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5, which becomes 5.
        return (int) (dip * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int[] getPhoneScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel sizes in the current orientation, so width and height swap when the screen turns.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float getStatusHeight() {
        // getIdentifier returns 0 when the system dimension is absent, and then 24 dip is used
        // instead.
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : dipTOpx(24);
    }

    public static String getSDCardPath() {
        // getExternalFilesDir gives null when storage is unavailable, so the root of shared
        // external storage is the fallback.
        File dir = context().getExternalFilesDir(null);
        return (dir == null ? Environment.getExternalStorageDirectory() : dir).getPath();
    }

    public static String getProjectVersion() {
        return YNApplication.getApplication().getVersionName();
    }

    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values may be numbers or booleans, so they are turned into text; a missing
            // bundle or key gives "".
            return info.metaData == null || info.metaData.get(key) == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUUID() {
        // A random UUID with the dashes removed, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAndroidApi() {
        return Build.VERSION.SDK_INT;
    }

    public static Class<?> getNameClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Returns null rather than throwing, so callers must check the result.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void copy(String text) {
        ClipboardManager manager = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Hands a downloaded apk to the package installer. */
    public static void installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type tells the system to route the file to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // The new-task flag lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showInputMethodManagerDelay(final View view) {
        // The 300 ms delay on the main looper gives the view time to be laid out and focusable
        // before the keyboard is asked for.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showInputMethodManagerNow(view, null), 300);
    }

    public static void showInputMethodManagerNow(View view, Object flags) {
        // The keyboard is shown for the focused view, so focus is requested first.
        view.requestFocus();
        ((InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void showInputMethodManagerEditText(EditText editText) {
        // Puts the cursor after the existing text before the keyboard opens.
        editText.setSelection(editText.getText().length());
        showInputMethodManagerDelay(editText);
    }

    /**
     * Hiding works through the view's window token, so the view must be attached to a window.
     */
    public static void closeInputMethodManager(View view) {
        ((InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * With the flag on, content runs under the status bar; TopBarHeadView.setValueView pads for
     * that height.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void startAppDetailSettingActivity(Context context) {
        // Opens this app's system details page, where permissions and notifications can be
        // changed.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static boolean isStartGPS() {
        return ((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void startGPS() {
        // The new-task flag is needed because context() need not be an activity.
        context().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean areNotificationsEnabled() {
        // NotificationManagerCompat answers the same way on old and new API levels.
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    public static void jumpNotificationManager(Activity activity) {
        startAppDetailSettingActivity(activity);
    }

    /** Sends the app to the background, as the home key does. */
    public static void backLauncher(Activity activity) {
        // Starting the home intent puts the launcher in front without finishing the activity.
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the app's page in the store. */
    public static void toEvaluationApplication(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // resolveActivity is null when no app handles market links, and then nothing starts
        // instead of an exception being thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static void startWeChatApi(Activity activity) {
        // getLaunchIntentForPackage gives null when that package is not installed, and then
        // nothing starts.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void printlnInfo(String format, Object... args) {
        // String.format runs only when arguments are given, so a message containing "%" with no
        // arguments is logged as is.
        Log.i("YN", args.length == 0 ? format : String.format(format, args));
    }
}
