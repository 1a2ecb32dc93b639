/*
 * A text view that shows an amount from its bound JSON record as signed money. When sort is "1" it
 * uses one colour and a plus sign; otherwise it uses another colour and a minus sign.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;

public class InOutMoneyTextView extends YNTextView {
  public InOutMoneyTextView(Context context) {
    super(context);
  }

  public InOutMoneyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setData(Object object) {
    super.setData(object);
    String money = getValue(object);
    // setData needs object to be a JSON, since it is cast here to read sort.
    boolean inMoney = "1".equals(((JSON) object).getString("sort"));
    setTextColor(inMoney ? 0xff00b675 : 0xfff95732);
    setText((inMoney ? "+" : "-") + DataUtil.getMoneyString(money));
  }
}
