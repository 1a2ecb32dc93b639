// Stand-in for the Getui push SDK's GTNotificationMessage (not served): a push notification (only named by the app).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
