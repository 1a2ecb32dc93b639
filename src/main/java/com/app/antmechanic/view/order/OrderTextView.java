/*
 * A YNTextView that, through setInfo, takes its selected state and an order type for button i from
 * keys suffixed with i. Lombok's @Data adds accessors for orderType and an equals and hashCode
 * that include the superclass.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OrderTextView extends YNTextView {

    public OrderTextView(Context context) {
        super(context);
    }

    public OrderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 读取第 i 个按钮的选中状态和按钮类型
     *
     * @param data
     * @param i
     */

    public void setInfo(JSON data, int i) {
        setSelected(data.getItemBoolean("select" + i));
        // E.g. i = 2 reads select2 and buttonType2, with -1 given as the fallback type.
        orderType = data.getInt("buttonType" + i, -1);
    }

    private int orderType;

    @Override
    public void setData(Object data) {
        super.setData(data);


    }
}
