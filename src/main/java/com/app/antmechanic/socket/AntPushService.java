/*
 * Empty subclass of the igexin PushService; SocketController.init hands this class to
 * PushManager.initialize.
 */
package com.app.antmechanic.socket;

import com.igexin.sdk.PushService;

public class AntPushService extends PushService {
}
