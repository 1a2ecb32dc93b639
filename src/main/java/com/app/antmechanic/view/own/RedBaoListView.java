/*
 * A list view that marks each row by its is_overdue field. When it is 1, the img1 view is shown
 * and the row is not selected. Otherwise img1 is made invisible, so it still takes its space, and
 * the row is selected.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

public class RedBaoListView extends YNListView {
  public RedBaoListView(Context context) {
    super(context);
  }

  public RedBaoListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setViewData(View view, int position, String data) {
    super.setViewData(view, position, data);
    View img1 = findListViewById(R.id.img1);
    JSON json = json(data);
    if (json.getInt("is_overdue") == 1) {
      img1.setVisibility(View.VISIBLE);
      view.setSelected(false);
    } else {
      img1.setVisibility(View.INVISIBLE);
      view.setSelected(true);
    }
  }
}
