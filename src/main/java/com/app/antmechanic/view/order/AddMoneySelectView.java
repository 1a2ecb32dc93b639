/*
 * Shows a selection tick for a row from its bound value. The image is hidden when the value is
 * empty, shows the selected drawable for "1" and shows the unselected drawable for any other
 * value.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;

/**
 * 添加图片视图
 */
public class AddMoneySelectView extends YNImageView {

    public AddMoneySelectView(Context context) {
        super(context);
    }

    public AddMoneySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageData(String data) {
        if (StringUtil.isEmpty(data)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if ("1".equals(data)) {
                setImageResource(R.drawable.ant_add_money_select_1);
            } else {
                setImageResource(R.drawable.ant_add_money_no_select);
            }
        }

    }
}
