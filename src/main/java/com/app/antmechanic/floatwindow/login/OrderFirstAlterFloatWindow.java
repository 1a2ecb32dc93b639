/*
 * Pop-up whose YNLinearLayout receives the string passed to show.
 */
package com.app.antmechanic.floatwindow.login;

import android.content.Context;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;

public class OrderFirstAlterFloatWindow extends FloatWindow {
    private YNLinearLayout mLayoutView;
    private String mData = "";

    public OrderFirstAlterFloatWindow(Context context) {
        super(R.layout.float_order_alter_first_view, context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayoutView = view.findViewById(R.id.layoutValue);
        mLayoutView.setData(mData);
    }


    public void show(String data){
        // initView hands mData to the layout, so the value must be stored before show(); until
        // then mData is empty.
        mData = data;
        show();
    }
}
