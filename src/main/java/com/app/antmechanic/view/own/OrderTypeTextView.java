/*
 * A text view that maps a numeric type code to a transaction-type label from KEYS, where code 1 is
 * the first entry.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

public class OrderTypeTextView extends YNTextView {
  private String[] KEYS = new String[]{
    "订单收入", "配件费", "提现申请", "保证金",
    "红包收入", "下单扣款", "充值", "退单", "人工提现", "人工充值", "费用补正-提现",
    "费用补正-充值", "充值赠送", "空跑费", "主动加价", "审核加价", "红包支付", "奖励", "惩罚",
    "提现退回", "加价自动扣款（ka商户标准价）", "加价回退（ka商户）", "空跑费回退（ka商户）", "本金转赠金",
    "科目互转-转出", "科目互转-转入", "支付产品安装券", "回收产品安装券", "平台扣除", "平台补贴"
  };

  public OrderTypeTextView(Context context) {
    super(context);
  }

  public OrderTypeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public String getTextValue(String s) {
    // Codes count from 1, so "3" gives index 2. Codes of 1 or below go to the first entry. Codes
    // past the end, 31 and up with 30 entries, show the fallback label.
    int index = StringUtil.parseInt(s) - 1;
    if (index <= 0) {
      index = 0;
    }
    if (index >= KEYS.length) {
      return "其他";
    }
    return StringUtil.isEmpty(KEYS[index]) ? "未知" : KEYS[index];
  }
}
