package com.app.antmechanic.wxapi;

import com.yn.framework.data.JSON;

/**
 * 微信登录授权的回调
 */
public interface WXBackCall {

    /**
     * @param code    授权码
     * @param descMsg 微信返回的描述
     * @param data    授权结果 {"code","state"}
     */
    void backCall(String code, String descMsg, JSON data);
}
