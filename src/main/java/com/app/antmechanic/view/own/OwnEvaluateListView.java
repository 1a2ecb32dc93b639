/*
 * A list view that, after the parent binds each row, passes the row's score field to the
 * OwnStartView in that row so its stars follow the record.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

public class OwnEvaluateListView extends YNListView {
  public OwnEvaluateListView(Context context) {
    super(context);
  }

  public OwnEvaluateListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setViewData(View view, int position, String data) {
    super.setViewData(view, position, data);
    Model tag = (Model) view.getTag();
    OwnStartView startView = tag.getView(view, R.id.startView);
    JSON json = json(data);
    startView.setScore(json.getString("score"));
  }
}
