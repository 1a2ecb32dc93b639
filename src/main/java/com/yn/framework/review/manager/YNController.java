/*
 * Reads a string array whose first item picks the branch: "activity" and "web" build an Intent
 * from positional values and start it at once, and anything else becomes an HTTP request. For a
 * request, request fills a NetworkTask, lets the optional listener alter it, appends token and
 * page, runs it on the shared pool and posts the parsed answer back to the main thread. There it
 * goes to the OnHttpBack when one is given, otherwise to a method of mMethodObj named in the
 * array, with a failure toast as the last resort.
 */
package com.yn.framework.review.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.OnCreateNewNetworkTaskListener;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the action that a request array (res/values/arrays.xml) describes with positional values:
 * a request whose answer reaches the array's success / error method of mMethodObj (or an OnHttpBack),
 * or the opening of an activity or a web page.
 */
public class YNController {

    /**
     * One pool shared by every controller; the cached pool makes a thread per concurrent request
     * and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Object mMethodObj;
    protected YNCommonActivity mActivity;
    /** Not 0: the request is a page of a list, sent with "page". */
    public int mTypePage;
    /**
     * The page number sent with a paged request; nothing here advances it, so callers move it with
     * setPageStart.
     */
    private int mPage = 1;
    private OnCreateNewNetworkTaskListener mOnCreateNewNetworkTaskListener;

    /** The answer of a request: its data on success, its message on failure. */
    public interface OnHttpBack {
        void onHttpBack(boolean success, int code, String result, String msg);
    }

    /**
     * When methodObj is itself an activity, it also serves as the context for resources and for
     * starting activities.
     */
    public YNController(Object methodObj) {
        this(methodObj, methodObj instanceof YNCommonActivity ? (YNCommonActivity) methodObj : null);
    }

    public YNController(Object methodObj, YNCommonActivity activity) {
        mMethodObj = methodObj;
        mActivity = activity;
    }

    public YNController(YNCommonActivity activity, Object methodObj) {
        this(methodObj, activity);
    }

    public void setPageStart(int page) {
        mPage = page;
    }

    /**
     * The listener is read only when a request is built, so it must be set before request is
     * called.
     */
    public void setOnCreateNewBackTaskListener(OnCreateNewNetworkTaskListener listener) {
        mOnCreateNewNetworkTaskListener = listener;
    }

    /**
     * Sends with no OnHttpBack, so the answer goes to the array's success or error method.
     */
    public void sendMessage(int arrayId, String... values) {
        request(arrayId, values, null);
    }

    public void request(int arrayId, String[] values, final OnHttpBack back) {
        // Without an activity, the shared context from ContextManager is used, and start then adds
        // the new-task flag.
        Context context = mActivity == null ? ContextManager.getContext() : mActivity;
        final String[] items = context.getResources().getStringArray(arrayId);
        // Activity layout: items[1] is the class name, items[2] the comma-separated extras, and
        // items[3] an optional request code for startActivityForResult.
        if ("activity".equals(items[0])) {
            Intent intent = new Intent(context, getClass(items[1]));
            String[] keys = items.length > 2 ? items[2].split(",") : new String[0];
            // v counts only the values consumed, so fixed extras use up no value: with extras "id,
            // type=2" and values {"7"}, id gets "7" and type gets "2".
            for (int i = 0, v = 0; i < keys.length; i++) {
                String[] key = keys[i].trim().split("=", 2); // name=value: a fixed extra, it takes no value
                if (key.length > 1) {
                    intent.putExtra(key[0], key[1]);
                } else if (v < values.length) {
                    intent.putExtra(key[0].split(":")[0], values[v++]); // name:key: a bound view fills it from its data's key
                }
            }
            // A request code needs an activity context; with the application context the activity
            // starts plainly and no result comes back.
            if (items.length > 3 && context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, StringUtil.parseInt(items[3]));
            } else {
                start(context, intent);
            }
            return;
        }
        if ("web".equals(items[0])) {
            // Web layout: items[1] is the page class, items[2] the host index, and items[3] a path
            // whose {i} marks take value i, URI-encoded, so "a?q={0}" with "x y" becomes
            // "a?q=x%20y".
            String url = BuildConfig.getHost(StringUtil.parseInt(items[2])) + items[3];
            for (int i = 0; i < values.length; i++) {
                url = url.replace("{" + i + "}", android.net.Uri.encode(values[i]));
            }
            start(context, new Intent(context, getClass(items[1])).putExtra("KEY_URL", url));
            return;
        }
        final HttpExecute.NetworkTask task = new HttpExecute.NetworkTask();
        // HTTP layout: items[1] is the host index, items[2] the method, items[3] the path and
        // items[4] the parameter names, with optional success and error method names at 5 and 6;
        // the array needs at least five items.
        task.url = BuildConfig.getHost(StringUtil.parseInt(items[1])) + items[3];
        task.method = items[2];
        String[] names = StringUtil.isEmpty(items[4]) ? new String[0] : items[4].split(",");
        task.keys = new String[names.length];
        task.values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            task.keys[i] = names[i].trim();
            // Values pair with names by position: a missing value sends an empty string, and
            // values beyond the names are dropped.
            task.values[i] = i < values.length ? values[i] : "";
        }
        if (mOnCreateNewNetworkTaskListener != null) { // the caller's own parameters; token and page still follow them
            mOnCreateNewNetworkTaskListener.onNewNetworkTask(task);
        }
        if (!StringUtil.isEmpty(UserSharePreferences.getToken())) {
            task.keys = StringUtil.addArrayItems(task.keys, new String[]{"token"});
            task.values = StringUtil.addArrayItems(task.values, new String[]{UserSharePreferences.getToken()});
        }
        // Paged requests carry mPage as "page", placed after the token.
        if (mTypePage != 0) {
            task.keys = StringUtil.addArrayItems(task.keys, new String[]{"page"});
            task.values = StringUtil.addArrayItems(task.values, new String[]{String.valueOf(mPage)});
        }
        // Answers are posted to the main looper, so OnHttpBack, the reflected methods and the
        // toast all run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code;
            String result;
            String msg;
            try {
                JSON json = new JSON(HttpExecute.execute(task));
                // Code 0 alone means success; an answer without a code counts as a failure with
                // -1.
                code = json.getInt("code", -1);
                result = json.getString("data");
                msg = json.getString("msg");
            } catch (Exception e) {
                // Any failure, from the network or from parsing, turns into code -1 with a fixed
                // network-error message.
                code = -1;
                result = "";
                msg = "网络异常，请稍后重试";
            }
            final int c = code;
            final String r = result;
            // A failure with an empty message gets a fixed fallback text; on success msg passes
            // through as is.
            final String m = c == 0 || !StringUtil.isEmpty(msg) ? msg : "请求失败";
            handler.post(() -> {
                // With an OnHttpBack, it alone gets the answer; otherwise success calls method
                // items[5] with the data and failure calls items[6] with the message, and a
                // failure with no such method shows a toast.
                if (back != null) {
                    back.onHttpBack(c == 0, c, r, m);
                } else if (!invoke(c == 0 ? item(items, 5) : item(items, 6), c == 0 ? r : m) && c != 0) {
                    ToastUtil.showFailMessage(m);
                }
            });
        });
    }

    private static String item(String[] items, int i) {
        // Missing trailing items read as empty, which invoke treats as no method.
        return i < items.length ? items[i] : "";
    }

    /** Calls the named public method of mMethodObj with the text; false when there is none. */
    private boolean invoke(String name, String text) {
        if (mMethodObj == null || StringUtil.isEmpty(name)) {
            return false;
        }
        try {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String; any other signature counts as absent.
            Method method = mMethodObj.getClass().getMethod(name, String.class);
            method.invoke(mMethodObj, text);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Exception e) {
            // An exception from the called method arrives as the cause and is rethrown unchecked,
            // leaving the posted runnable on the main thread.
            throw new RuntimeException(e.getCause() == null ? e : e.getCause());
        }
    }

    private static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An unknown class name fails with the name in the message instead of silently
            // starting nothing.
            throw new IllegalArgumentException(name, e);
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context requires the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
