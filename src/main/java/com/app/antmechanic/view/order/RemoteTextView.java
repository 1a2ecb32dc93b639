/*
 * Always displays the same remote label. When the bound value is anything other than that label,
 * the value sets visibility: "0" hides the view and "3" shows it.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

public class RemoteTextView extends YNTextView {
    public RemoteTextView(Context context) {
        super(context);
    }

    public RemoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String res) {

        if(res.equals("远程")){

            return "远程";
        }else{
            setVisibility(StringUtil.parseInt(res)>0?VISIBLE:GONE);
            return "远程";
        }


    }
}
