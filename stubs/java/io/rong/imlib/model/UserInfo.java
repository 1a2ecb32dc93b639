// Stand-in for the RongCloud IM library's UserInfo (not served): a chat user as the app's user-info provider describes it.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public final String mUserId, mName;
    public final Uri mPortraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        mUserId = userId;
        mName = name;
        mPortraitUri = portraitUri;
    }
}
