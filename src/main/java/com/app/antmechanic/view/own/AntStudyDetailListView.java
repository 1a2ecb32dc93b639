/*
 * A study list view for a detail screen. It reads its rows from the response's list field and
 * reuses AntStudyListView's row building without section titles.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块详情
 */
public class AntStudyDetailListView extends AntStudyListView {
  public AntStudyDetailListView(Context context) {
    super(context);
  }

  public AntStudyDetailListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean isOnInterceptHttpInfo() {
    return super.isOnInterceptHttpInfo();
  }

  @Override
  protected List<String> onHttpInfo(String object) {
    JSON json = new JSON(object);
    List<String> list = new ArrayList();
    // Empty title and id are passed, so the first row carries empty yntitle and ynId fields.
    dealJSON(list, json.getString("list"), "", "");
    return list;
  }
}
