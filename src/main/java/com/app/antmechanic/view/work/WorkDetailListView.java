/*
 * A list view for a work order's complaint timeline. onHttpInfo reads the response, pushes its
 * status into the activity's layouts and turns the response into one JSON string per row.
 * setViewData then renders each row, showing stars for rating rows and content for reply rows.
 * setActivity must be called before a response arrives, because onHttpInfo uses mActivity
 * throughout.
 */
package com.app.antmechanic.view.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.work.WorkDetailActivity;
import com.app.antmechanic.view.own.OwnStartView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WorkDetailListView extends YNListView {
    private WorkDetailActivity mActivity;
    private String mOrderInfo = "";

    public WorkDetailListView(Context context) {
        super(context);
    }

    public WorkDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);
        Model model = (Model) view.getTag();
        View pointView = model.getView(view, R.id.point);
        // Only the first row's point is enabled; this is the confirmation row when the order is
        // finished, otherwise the first reply.
        if (position == 0) {
            pointView.setEnabled(true);
        } else {
            pointView.setEnabled(false);
        }

        View contentLayout = model.getView(view, R.id.contentLayout);
        JSON json = json(data);
        View startLayout = model.getView(view, R.id.startLayout);
        // Rows with a non-empty isScore are rating rows, with stars shown and content hidden when
        // the score is "0"; all other rows show content and hide the stars.
        if (!StringUtil.isEmpty(json.getString("isScore"))) {
            String score = json.getString("score");
            contentLayout.setVisibility("0".equals(score) ? View.GONE : View.VISIBLE);
            OwnStartView startView = (OwnStartView) model.getView(view, R.id.startView);
            startView.hiddenScore();
            startView.setScore(score);
            startLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
        }
    }

    public void setActivity(WorkDetailActivity activity) {
        mActivity = activity;
    }

    public String getOrderInfo() {
        return mOrderInfo;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(final String http) {
        // setHeadData is posted through runOnUiThread, while the rest of the parsing continues
        // here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setHeadData(http);
            }
        });
        JSON values = new JSON(http);

        // 服务过程类
        if ("0".equals(values.getString("question_mold"))) {
            mActivity.setExceptionLayout(View.VISIBLE);
        } else {
            mActivity.setExceptionLayout(View.GONE);
        }
        mActivity.setQuestionLayoutView(View.GONE);
        // 正常
        if (values.getString("complain_type").equals("0")) {
            mActivity.setExceptionLayout(View.GONE);
        }

        // 已处理、已失效
        int status = values.getItemInt("status");
        // Status 3 or 4 counts as finished, 2 shows the pending state with its remaining time, and
        // any other status shows the remaining state.
        boolean isOver = status == 3 || status == 4;

        if (isOver) {
            mActivity.showQuestionOver();
        } else { // 已提交，待处理
            if (status == 2) {
                mActivity.showServiceBackStatic();
                mActivity.setTime(values.getString("remain_time"));
            } else {
                mActivity.showServiceOtherStatic();
            }
        }

        List<String> list = new ArrayList<>();
        // 聊天显示
        JSON ext = new JSON(values.getString("complain_ext"));

        String scoreDate = values.getString("score");
        // 确定服务
        if (isOver) {
            list.add(new JSON(new String[]{"title", "create_at", "score", "isScore", "user_type"}, new String[]{"已确认解决", values.getString("updated_at"), scoreDate, "1", "1"}).toString());
        }

        String[] names = new String[] {"title", "create_at", "subjectTitle", "content","img1", "img2", "img3", "score", "isScore", "user_type"};
        while (ext.next()) {
            String title = "处理反馈";
            if ("1".equals(ext.getString("user_type"))) {
                title = "已提交，待运营处理";
            }
            String content = ext.getString("reply");
            List<String> stringList = new ArrayList<>();
            JSONArray jsonArray = ext.getArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    stringList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Pads with empty strings so that indices 0 to 2 exist for img1 to img3: two images
            // become four entries, and five images stay five, with only the first three used.
            for (int i = stringList.size(); i <= 3; i++) {
                stringList.add("");
            }

            // Reply rows leave isScore empty, so setViewData shows their content and hides the
            // stars.
            list.add(new JSON(names, new String[] {title, ext.getString("created_at"), "", content, stringList.get(0), stringList.get(1), stringList.get(2), "1", "", ext.getString("user_type")}).toString());
        }

        // Stored for getOrderInfo; it holds the value from the most recent response.
        mOrderInfo = values.getString("order_info");
        return list;
    }
}
