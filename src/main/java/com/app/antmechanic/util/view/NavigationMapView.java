/*
 * A text view that, when tapped, asks in a confirm dialog whether to navigate to its own text. If
 * confirmed, it opens a map with that text. Only the attribute constructor, used when inflating
 * from XML, installs the tap handler.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.MapUtil;

/**
 * 地图导航
 */

public class NavigationMapView extends YNTextView implements RemindAlertDialog.OnClickListener {

    public NavigationMapView(Context context) {
        super(context);
    }

    public NavigationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once, so its message keeps the text from the first tap even
                // if the text changes later.
                if(mRemindAlertDialog == null){
                    mRemindAlertDialog = new RemindAlertDialog(NavigationMapView.this.getContext(),new String[]{"取消","确定"}
                            ,"","是否导航到:"+NavigationMapView.this.getText(),NavigationMapView.this);
                }
                mRemindAlertDialog.show();
            }
        });
    }

    private RemindAlertDialog mRemindAlertDialog;
    @Override
    public boolean onRemindItemClick(int pos, int index) {
        // The map opens only for button position 2. Every other position just closes the dialog.
        if(pos == 2) {
            MapUtil.startMap(getContext(), getText().toString());
        }
        return false;
    }
}
