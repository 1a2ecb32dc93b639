/*
 * Lists after-sales repair records with no behaviour of its own: both constructors only pass
 * through, so all loading and binding come from YNListView.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNListView;

/**
 * 售后维修
 */
public class AfterSalesRepairListView extends YNListView {

    public AfterSalesRepairListView(Context context) {
        super(context);
    }

    public AfterSalesRepairListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
