/*
 * Two static entry points start WeChat actions: wxLogin sends an auth request and keeps the
 * callback, and pay sends a payment request built from server fields. WeChat then opens this
 * activity. onCreate hands the intent to the SDK, which calls onReq or onResp, and the activity
 * finishes on every path. Only auth responses are acted on, and only one login callback is held at
 * a time.
 */
package com.app.antmechanic.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;

/**
 * 微信回调页（登录授权）；登录、支付的发起
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static so it outlives wxLogin's caller until the response creates this activity. A second
     * wxLogin replaces an earlier pending callback.
     */
    private static WXBackCall sWXBackCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK does not handle the intent, no callback follows, so the activity closes here.
        if (!createApi(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Payment responses, and auth responses with no pending callback, only close the screen.
        if (resp instanceof SendAuth.Resp && sWXBackCall != null) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the code is passed directly and also in a JSON with the state, which
                // is "ant_wx_login" as set in wxLogin.
                sWXBackCall.backCall(auth.code, auth.errStr, new JSON(new String[]{"code", "state"}, new String[]{auth.code, auth.state}));
            } else {
                ToastUtil.showFailMessage("微信授权失败");
            }
            // Cleared after either outcome, so a later response cannot reach the same caller
            // twice.
            sWXBackCall = null;
        }
        finish();
    }

    private static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_ID, true);
        // Each call creates and registers a new API object.
        api.registerApp(WECHAT_ID);
        return api;
    }

    /** 没有安装微信时提示 */
    private static boolean isInstalled(IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showFailMessage("请安装微信");
            return false;
        }
        return true;
    }

    /** 微信登录授权，结果回调 backCall */
    public static void wxLogin(Context context, WXBackCall backCall) {
        IWXAPI api = createApi(context);
        if (!isInstalled(api)) return;
        // Stored only after the install check passes, so no callback is left pending when WeChat
        // is missing.
        sWXBackCall = backCall;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ant_wx_login";
        api.sendReq(req);
    }

    /** 微信支付，参数来自服务器的预支付单；是否支付成功由服务器确认 */
    public static void pay(Context context, JSON json) {
        IWXAPI api = createApi(context);
        if (!isInstalled(api)) return;
        PayReq req = new PayReq();
        // The keys partnerid, prepayid, package, noncestr, timestamp and sign must match the
        // server JSON. The app id comes from the constant.
        req.appId = WECHAT_ID;
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        api.sendReq(req);
    }
}
