// Stand-in for the Getui push SDK's GTCmdMessage (not served): the result of a push command (only named by the app).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
