/*
 * Receives callbacks from the igexin push SDK, and only two of them do anything. The client id is
 * logged. Each transmitted message payload is turned into text and handed to the shared
 * SocketController as source 0. The pid, online-state, command-result and notification callbacks
 * are left empty.
 */
package com.app.antmechanic.socket;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.yn.framework.system.SystemUtil;

public class AntIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        SystemUtil.printlnInfo("cid = %s", clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset. The resulting text then
        // goes through SocketController's duplicate filter and JSON parse.
        String text = new String(msg.getPayload());
        // Source 0 is the only value that lets grab-order messages (type 1) refresh the home
        // screen and play a sound.
        SocketController.getSocketController().dealInfo(text, 0);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
