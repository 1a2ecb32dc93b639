package com.app.antmechanic.util.umeng;

/**
 * 统计 key值
 */

public class UmengKey {

    //访问注册提交页面
    public static final String REGISTER = "register";
    //访问我的日历
    public static final String CALENDAR = "calendar";
    //访问单号管理
    public static final String SINGLE = "single";
    //访问单号详情
    public static final String ORDER_DETAIL = "order_detail";
    //访问申请提现页面
    public static final String WITHDRAWAL_PAGE = "withdrawalpage";
    //访问认证页面
    public static final String REAL_NAME = "real_name";
    //访问帮助页面
    public static final String HELP = "help";


}
