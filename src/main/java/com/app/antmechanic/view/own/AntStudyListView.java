/*
 * A list view that flattens two arrays of a response, standard_list then special_list, into one
 * list of JSON row strings. The first row of each group gets a title and id, and every row gets a
 * button label from its study flag. Clicking a row's study control opens a web page for that
 * course and relabels that row's button.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.BuildConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块主页
 */
public class AntStudyListView extends YNListView {
  public AntStudyListView(Context context) {
    super(context);
  }

  public AntStudyListView(final Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnBackListener(new OnYNBackListener() {
      @Override
      public boolean onItemClick(View v, int position, Object data) {
        int id = v.getId();
        if (id == R.id.study) {
          JSON json = JSON.json(data.toString());
          String url = BuildConfig.getHost(4) + "worker/parts.html?course_id=" + json.getString("course_id");
          WebActivity.open(context, url);
          AntStudyListView.this.changeData("ynbutton", "复习", position); // the stored row, not a copy
          return !super.onItemClick(v, position, data);
        }
        return super.onItemClick(v, position, data);
      }
    });
  }

  @Override
  protected boolean isOnInterceptHttpInfo() {
    return !super.isOnInterceptHttpInfo();
  }

  @Override
  protected List<String> onHttpInfo(String object) {
    JSON json = new JSON(object);
    List<String> list = new ArrayList();
    dealJSON(list, json.getString("standard_list"), "标准产品", "module_type_2");
    dealJSON(list, json.getString("special_list"), "特殊产品", "module_type_3");
    return list;
  }

  /**
   * Walks the JSON array in object and appends each element, as a string, to list in order. Title
   * and id go only on the first element, so an empty array adds nothing, not even a header.
   * ynbutton gets "复习" when is_already_study is 1 and "学习" otherwise.
   */
  public static void dealJSON(List<String> list, String object, String title, String id) {
    JSON json = new JSON(object);
    boolean first = true;
    while (json.next()) {
      if (first) {
        first = false;
        json.put("yntitle", title);
        json.put("ynId", id);
      }
      json.put("ynbutton", json.getInt("is_already_study") == 1 ? "复习" : "学习");
      list.add(json.toString());
    }
  }
}
