// Stand-in for the RongCloud IM kit's RongIM (not served): records init, the user-info provider, the token it connects with and the conversation it opens.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public static Context CONTEXT;
    public static UserInfoProvider PROVIDER;
    public static String TOKEN;
    public static String TARGET_ID;
    public static String TITLE;

    public static void init(Context context) {
        CONTEXT = context;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        PROVIDER = provider;
    }

    // the stand-in service knows its user by the token
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        TOKEN = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (CONTEXT == null) {
                callback.onError(RongIMClient.ErrorCode.NOT_INIT);
            } else if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(token);
            }
        });
    }

    // the stand-in has no chat screen: it keeps which conversation was opened
    public static void startConversation(Context context, String targetId, String title) {
        TARGET_ID = targetId;
        TITLE = title;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
