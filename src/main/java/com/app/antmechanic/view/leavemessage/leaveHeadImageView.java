/*
 * Shows a message author's head image. A URL goes to the base class's image loading. '1' or the
 * technician label, and '2' or the merchant label, pick bundled drawables. Any other value falls
 * back to the service drawable.
 */
package com.app.antmechanic.view.leavemessage;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;

public class leaveHeadImageView extends YNImageView{
    public leaveHeadImageView(Context context) {
        super(context);
    }

    public leaveHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageData(String data) {
        if (StringUtil.isURL(data)){
            super.setImageData(data);
        }else {
            // Each numeric code shares a case with its label, so both kinds of record data get the
            // same picture.
            switch (data){
                case "1" :
                case "技工" :
                    setImageResource(R.drawable.ant_ji_head);
                    break;
                case "2" :
                case "商家" :
                    setImageResource(R.drawable.ant_ji_con);
                    break;
                default :
                    setImageResource(R.drawable.ant_ji_service);break;
            }
        }
    }
}
