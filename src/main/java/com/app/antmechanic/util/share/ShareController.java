/*
 * Shares a web page link to WeChat as a card with a title, a description and the app logo as
 * thumbnail. The constructor creates the WeChat API client with the app id and registers it.
 * shareWechatCard checks that WeChat is installed, builds a 250x250 thumbnail and hands off to
 * sendCard, which fills in the request and sends it.
 */
package com.app.antmechanic.util.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.app.antmechanic.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.ContextManager;

public class ShareController {

    private static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    public ShareController(Context context){
        api = WXAPIFactory.createWXAPI(context, WECHAT_ID,true);
        api.registerApp(WECHAT_ID);
    }

    public void shareWechatCard(String msg, String url, String des, String title, boolean isFriend) {
        // Without WeChat installed, only a failure toast is shown.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showFailMessage("请安装微信");
            return;
        }
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(ContextManager.getContext().getResources(), R.drawable.ant_s_logo_1), 250, 250);
        sendCard(url, des, title, bitmap, isFriend);

    }

    private void sendCard(String url, String des, String title, Bitmap bitmap, boolean isFriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        // Falls back to decoding the full logo when the thumbnail is missing or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            msg.setThumbImage(BitmapFactory.decodeResource(ContextManager.getContext().getResources(), R.drawable.ant_s_logo_1));
        } else {
            msg.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true posts to Moments (the timeline), false to a chat session.
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Builds a request id from the type followed by the current milliseconds; a null type gives
     * the milliseconds alone.
     */
    private String buildTransaction(final String shareType) {
        return (shareType == null) ? String.valueOf(System.currentTimeMillis()) : shareType +System.currentTimeMillis();
    }

}
