// Stand-in for the RongCloud IM library's UserInfo (not served): a chat user (only named by the app).
package io.rong.imlib.model;

public class UserInfo {
}
