/*
 * Styles rows after the base list binds them so the first row stands apart, with dark text, a
 * hidden top line and a selected point. Every later row gets grey text, a visible top line and an
 * unselected point.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.review.YNListView;

public class ShippingListView extends YNListView {

    public ShippingListView(Context context) {
        super(context);
    }

    public ShippingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);

        // The row's tag is read as a Model to look up its child views, so super.setViewData runs
        // first.
        Model model = (Model) convertView.getTag();
        TextView time1 = (TextView) model.getView(convertView, R.id.time1);
        TextView time2 = (TextView) model.getView(convertView, R.id.time2);
        TextView shippingText = (TextView) model.getView(convertView, R.id.shippingText);
        View topLine = model.getView(convertView, R.id.topLine);
        View point = model.getView(convertView, R.id.point);
        // Both branches set all five views, since recycled rows may still carry the other branch's
        // styling.
        if (position == 0) {
            time1.setTextColor(0xff343c49);
            time2.setTextColor(0xff343c49);
            shippingText.setTextColor(0xff343c49);
            topLine.setVisibility(View.INVISIBLE);
            point.setSelected(true);
        } else {
            time1.setTextColor(0xff999999);
            time2.setTextColor(0xff999999);
            shippingText.setTextColor(0xff999999);
            topLine.setVisibility(View.VISIBLE);
            point.setSelected(false);
        }

    }
}
