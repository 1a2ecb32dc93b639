/*
 * A subclass of OrderListView that adds no behaviour; its two constructors only forward to the
 * parent.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.view.home.OrderListView;

public class OwnOrderListView extends OrderListView {
  public OwnOrderListView(Context context) {
    super(context);
  }

  public OwnOrderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
