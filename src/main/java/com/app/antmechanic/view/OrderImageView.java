/*
 * Shows an order image and opens it in PhotoActivity when tapped; any value that is not a URL is
 * treated as a path on BuildConfig host 1.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.activity.util.PhotoActivity;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

public class OrderImageView extends YNImageView implements View.OnClickListener {

    private String mUrl;

    public OrderImageView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public OrderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void setImageData(String value) {
        // A relative path such as "a.jpg" becomes getHost(1) + "/a.jpg"; full URLs are kept as
        // they are.
        if(!StringUtil.isURL(value)){
            value = BuildConfig.getHost(1)+"/" +value;
        }
        mUrl = value;
        super.setImageData(value);
    }

    @Override
    public void onClick(View v) {
        // mUrl is whatever setImageData last stored, and null before any image has been set.
        PhotoActivity.open(getContext(), mUrl);
    }
}
