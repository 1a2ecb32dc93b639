/*
 * A YNTextView with no added behaviour; both constructors pass straight to the parent.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class AuditTextView extends YNTextView {
  public AuditTextView(Context context) {
    super(context);
  }

  public AuditTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
