/*
 * An image view that swaps one specific bucket URL for a default person image before loading. It
 * remembers the URL it last loaded, and getUrl returns it.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNImageView;

public class HeadView extends YNImageView {
  private String mUrl = "";

  public HeadView(Context context) {
    super(context);
  }

  public HeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setImageData(String data) {
    if ("http://img-bucket.example/".equals(data)) {
      data = "http://static-img.example/1/person.png";
    }
    mUrl = data;
    super.setImageData(data);
  }

  public String getUrl() {
    return mUrl;
  }
}
