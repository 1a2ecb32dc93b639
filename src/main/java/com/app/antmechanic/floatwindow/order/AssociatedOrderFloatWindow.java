/*
 * A popup that hands an info string to its YNLinearLayout for display. show(String) stores the
 * string and then shows the window.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;

public class AssociatedOrderFloatWindow extends FloatWindow {

    private String mInfo;

    public AssociatedOrderFloatWindow(Context context) {
        super(R.layout.float_order_associated_window, context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        YNLinearLayout layout = (YNLinearLayout) view.findViewById(R.id.layoutOrderFloat);
        layout.setData(mInfo);
    }

    public void show(String info) {
        // Stored before super.show(), because initView reads mInfo when binding the layout.
        mInfo = info;
        super.show();
    }
}
