/*
 * Requests official data with the ant_http_order_official request and parses the result text into
 * an OfficialModel with MyGson. Lombok generates getters for the fields and an equals/hashCode
 * that includes the superclass. The constructor points mMethodObj at this controller, the object
 * that holds onOfficialSuccess. officialModel stays null until onOfficialSuccess has run.
 */
package com.app.antmechanic.controller;

import com.app.antmechanic.R;
import com.app.antmechanic.model.order.OfficialModel;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.manager.YNController;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * YNController : 控制器
 * 界面操作帮助类
 */
@Getter
@EqualsAndHashCode(callSuper = true)
public class OfficialController extends YNController {

    private OfficialModel officialModel;

    private MyGson mGson;

    public OfficialController(YNCommonActivity activity) {
        super(activity);
        mMethodObj = this;
        mGson = new MyGson();
    }

    public void getOfficial() {
        sendMessage(R.array.ant_http_order_official, new String[]{});
    }

    /**********************************************<p>接口返回><p/>**********************************************/
    public void onOfficialSuccess(String result) {
        // Each successful response replaces the earlier model.
        officialModel = mGson.fromJson(result,OfficialModel.class);
    }


}
