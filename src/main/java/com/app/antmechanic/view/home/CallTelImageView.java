/*
 * A clickable image that keeps a phone number from its bound data and dials it on tap. Its
 * selected state follows UserInfo.isWork(), yet the number is stored and can be dialed in either
 * state.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class CallTelImageView extends YNImageView implements View.OnClickListener{
    public CallTelImageView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CallTelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private String mTel;
    @Override
    public void setImageData(String data) {
        mTel = data;
        if (!UserInfo.isWork()){
            setSelected(false);
            return;
        }
        setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // A null or empty number stops here with a failure toast and never reaches the dialer.
        if (StringUtil.isEmpty(mTel)){
            ToastUtil.showFailMessage("暂无电话，请联系客服");
            return;
        }
        SystemUtil.callPhone(getContext(),mTel);
    }
}
